/*
 * Shows a paged list of messages of one type, marks a tapped message as read and opens the screen
 * its link names. createLater sets the title, wires pull-to-refresh and the list, then posts one
 * refresh. The presenter reads the type, show type, page and selected message id back through this
 * View's getters, so _page and _selectMessageId must be set before each presenter call. Results
 * come back in onGetMessageListSuccess, which replaces the list for page 1 and appends for later
 * pages, while _total decides when load-more stops.
 */
package com.obdevel.user.ui.message

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.decoration.manager.SmoothScrollLayoutManager
import com.obdevel.user.R
import com.obdevel.user.api.MessageListBean
import com.obdevel.user.ui.message.adapter.MessageListAdapter
import com.obdevel.user.ui.message.mvp.contract.MessageListContract
import com.obdevel.user.ui.message.mvp.presenter.MessageListPresenter
import com.obdevel.user.ui.wallet.MyBalanceActivity
import kotlinx.android.synthetic.main.activity_message_list_user.*

@Route(path = "/user/activity/messageList")
class MessageListAct : BaseMvpActivity<MessageListContract.View,MessageListPresenter>(),MessageListContract.View{

    // Intent extra keys read by _type and _showType.
    companion object{
        const val parameter_type = "parameter_type"
        const val parameter_show_type = "parameter_show_type"
    }

    // Read once on first access. A missing extras bundle or missing key both give -1, which leaves
    // the title empty.
    private val _type : Int by lazy { intent.extras?.getInt(parameter_type,-1) ?: -1 }
    private val _showType : Int by lazy { intent.extras?.getInt(parameter_show_type,-1) ?: -1 }
    // Item count reported by the last successful load. It stays -1 until one arrives, and since
    // any list size is at least -1, a load-more before that ends paging at once.
    private var _total : Int = -1
    // Page the presenter asks for through getPn. Page 1 means the result replaces the list, and
    // any higher page appends to it.
    private var _page : Int = 1;
    private val mAdapter: MessageListAdapter by lazy { MessageListAdapter() }
    // Id of the last tapped message, read by the presenter through getMessageId. It is -1 until
    // the first tap.
    private var _selectMessageId : Int = -1


    override fun createPresenter(): MessageListPresenter {
        return MessageListPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        // For example, type 2 picks the second title, and any type other than 1 to 3 leaves the
        // title empty.
        val title = when(_type){
            1 -> "订单助手"
            2 -> "通知消息"
            3 -> "优惠活动"
            else -> ""
        }
        setToolbarNavigationTitle(
            toolbar_message_list_user,
            title,
            ContextCompat.getColor(this,R.color.color_text_333333),
            R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this,R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this,R.color.color_E1E1E1)
        )

        initSwipeRefreshLayout()
        initRecycler()
        // The listener is called directly because setting isRefreshing alone does not fire it.
        // Posting runs the first load after createLater returns.
        srl_message_list_user.post { mOnRefreshListener.onRefresh() }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_message_list_user;
    }

    override fun getShowType(): Int {
        return _showType
    }

    override fun getMsgType(): Int {
        return _type
    }

    override fun getPn(): Int {
       return _page
    }

    override fun getMessageId(): Int {
        return _selectMessageId
    }

    // A null list on page 1 is handed to setList as is. On later pages null is turned into an
    // empty list, so nothing is appended.
    override fun onGetMessageListSuccess(list: List<MessageListBean>?, total: Int) {
        _total = total
        if (getPn() == 1){
            mAdapter.setList(list)
        }else{
            mAdapter.addData(list ?: emptyList())
        }
    }

    override fun onMessageReadSuccess() {

    }

    // The top spinner shows only for page 1. Later pages rely on the adapter's load-more footer.
    override fun showLoading() {
        if (getPn() == 1 && !srl_message_list_user.isRefreshing) {
            srl_message_list_user.isRefreshing = true
        }
    }

    // Clears both indicators whichever page was loading, so a finished first load also resets the
    // footer.
    override fun hideLoading() {
        if (srl_message_list_user.isRefreshing) {
            srl_message_list_user.isRefreshing = false
        }
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    // The page must be reset before the request because the presenter reads it through getPn. For
    // example, after scrolling to page 3, a pull asks for page 1, and the result replaces the
    // whole list.
    private val mOnRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        srl_message_list_user.isRefreshing = true
        _page = 1
        mPresenter?.httpGetMessageList()
    }


    private fun initSwipeRefreshLayout(){
        srl_message_list_user.apply {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    private fun initRecycler(){
        val layoutManager = SmoothScrollLayoutManager(this, RecyclerView.VERTICAL,false)
        rv_message_list_user.layoutManager = layoutManager
        rv_message_list_user.adapter = mAdapter
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: with _total 25 and 20 items shown, _page goes to 2 before the request so
            // getPn returns 2. Once 25 are shown, the footer switches to its end state.
            if (mAdapter.data.size >= _total){
                mAdapter.loadMoreModule.loadMoreEnd()
            }else{
                _page ++
                mPresenter?.httpGetMessageList()
            }
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.setSelectPosition(position)
            val message = mAdapter.getItem(position)
            // Stored before httpMessageRead because the presenter fetches the id through
            // getMessageId.
            _selectMessageId = message.messageId
            mPresenter?.httpMessageRead()
            // A link not listed here only marks the message read and opens nothing.
            when(message.link){
                //跳转订单详情
                "orderDetail" -> {
                    jumpDetails(message)
                }
                //跳转技师详情
                "techDetail" -> {
                    jumpTechDetails(message)
                }
                //优惠卷
                "memberCoupon" -> {
                    jumpCoupon()
                }
                //钱包
                "memberWallet" -> {
                    jumpMyWallet()
                }
                //余额
                "memberBalance" -> {
                    jumpBalance()
                }
                //地址管理
                "memberAddr" -> {
                    jumpAddressManager()
                }
                //关注
                "memberFollow" -> {
                    jumpFollow()
                }
                //跳转评价
                "memberComment" -> {
                    jumpEvaluate()
                }
                //意见反馈
                "memberSuggest" -> {
                    jumpFeedback()
                }
                //通知管理
                "memberMsg" -> {
                    finish()
                }
                //消息列表
                "memberMsgList" -> {
                    finish()
                }
                "home" -> {
                    // Each main-screen link sets exactly one flag, and jumpMainHome sends the rest
                    // as false.
                    jumpMainHome(isGoHome = true)
                }
                "techPage" -> {
                    jumpMainHome(isGoDropIn = true)
                }
                "memberHome" -> {
                    jumpMainHome(isGoMine = true)
                }
                "memberOrder" -> {
                    jumpMainHome(isGoOrder = true)
                }
                "memberChuMo" -> {
                    jumpMainHome(isGoVideo = true)
                }
            }
        }
        // Shown by the adapter whenever its data is empty, including after a first page that
        // returns nothing.
        mAdapter.setEmptyView(R.layout.view_empty_message_list)

    }


    /**
     * 跳转 主页
     */
    private fun jumpMainHome(isGoHome : Boolean = false ,isGoDropIn : Boolean = false,isGoOrder : Boolean = false,isGoMine : Boolean = false,isGoVideo : Boolean = false){
        // All five flags are always put on the route, so the main screen gets an explicit value
        // for each.
        ARouter.getInstance().build("/user/activity/main")
            .withBoolean("isGoHome",isGoHome)
            .withBoolean("isGoDropIn",isGoDropIn)
            .withBoolean("isGoOrder",isGoOrder)
            .withBoolean("isGoMine",isGoMine)
            .withBoolean("isGoVideo",isGoVideo)
            .navigation(this)
    }

    // Shape of linkParam for order links. A present reverseNo selects after-sales details over
    // plain order details.
    private data class LinkOrderDetailsBean(val orderNo : String, val reverseNo : String?, val bizCode : String?)

    /**
     * 跳转订单详情
     */
    private fun jumpDetails(bean : MessageListBean){
        try {
            // A null parse result fails the !! check, and the catch below turns that into the
            // error message.
            val data = GsonUtils.stringToJson<LinkOrderDetailsBean>(bean.linkParam,LinkOrderDetailsBean::class.java)!!
            // An empty order number opens nothing and shows no error.
            if (data.orderNo.isEmpty()) return
            // jumpAfteDetailsback returns Unit, which is not null, so the elvis branch runs only
            // when reverseNo is null.
            data.reverseNo?.let {
                jumpAfteDetailsback(it)
            } ?: jumpOrderDetails(data.orderNo)
        } catch (e: Exception) {
            showError("订单号获取失败")
        }
    }


    private data class LinkTechDetailsBean(val techId : Int)
    /**
     * 跳转技师详情
     */
    private fun jumpTechDetails(bean : MessageListBean){
        try {
            // As with order links, a null parse result ends in the catch and shows the error
            // instead of navigating.
            val data = GsonUtils.stringToJson<LinkTechDetailsBean>(bean.linkParam,LinkTechDetailsBean::class.java)!!
            ARouter.getInstance().build("/user/activity/techDetails")
                .withInt("parameter_tech_id",data.techId)
                .navigation(this)
        } catch (e: Exception) {
            showError("技师信息获取失败")
        }

    }

    /**
     * 跳转 优惠卷
     */
    private fun jumpCoupon(){
        ARouter.getInstance().build("/user/activity/coupon").navigation(this)
    }

    /**
     * 跳转 钱包
     */
    private fun jumpMyWallet(){
        ARouter.getInstance().build("/user/activity/myWallet").navigation(this)
    }


    /**
     * 跳转 余额
     */
    private fun jumpBalance(){
        // Balance opens through the activity's own starter rather than a route path.
        MyBalanceActivity.startMyRemainingSum(this)
    }


    /**
     * 跳转 地址管理
     */
    private fun jumpAddressManager(){
        ARouter.getInstance().build("/common/activity/addressManage").navigation(this)
    }


    /**
     * 跳转 关注
     */
    private fun jumpFollow(){
        ARouter.getInstance().build("/user/activity/myFollow").navigation(this)
    }


    /**
     * 跳转 评价
     */
    private fun jumpEvaluate(){
        ARouter.getInstance().build("/user/activity/myEvaluate").navigation(this)
    }


    /**
     * 跳转 反馈
     */
    private fun jumpFeedback(){
        ARouter.getInstance().build("/user/activity/feedback").navigation(this)
    }

    // Plain order details are keyed by the order number.
    private fun jumpOrderDetails(orderNumber : String){
        ARouter.getInstance().build("/user/activity/orderDetails").withString("parameter_order_no",orderNumber).navigation(this)
    }

    // After-sales details are keyed by the reverse number, not the order number.
    private fun jumpAfteDetailsback(orderNumber : String){
        ARouter.getInstance().build("/user/activity/afterSalesDetails").withString("parameter_reverse_no",orderNumber).navigation(this)
    }
}
