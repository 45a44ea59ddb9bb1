/*
 * Drives the account tab. Each refresh runs a chain of requests: first the VIP open check, then
 * the account statistics (only when logged in), then the message totals. The results are painted
 * into the header, asset, VIP and order widgets. Besides the main UserInfoPresenter, message and
 * VIP presenters are created in createPresenter, attached in afterLayout, and detached and nulled
 * in onDestroyView. The isRefreshHttpFinish flag is shared between the chain's end points and
 * hideLoading, so the swipe spinner stops only once the chain ends or fails. Account clicks are
 * gated on login state, and EventBus order, withdrawal and login events re-run the whole refresh.
 */
package com.obdevel.user.ui.main.fragment

import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.api.MessageTotalByStateBean
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.ui.BaseMvpFragment
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.api.UserInfoBean
import com.obdevel.common.api.UserInfoResultHelp
import com.obdevel.common.api.mvp.contract.MessageManagerContract
import com.obdevel.common.api.mvp.presenter.MessageManagerPresenter
import com.obdevel.common.dialogs.AgreementSiteDialogFragment
import com.obdevel.common.event.MemberLoginStateEvent
import com.obdevel.common.event.OrderUpdateStateEventSuccess
import com.obdevel.common.event.WithdrawEventSuccess
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.UserInfoStatisticsBean
import com.obdevel.user.mvp.contract.UserInfoContract
import com.obdevel.user.mvp.presenter.UserInfoPresenter
import com.obdevel.user.ui.main.UserMainActivity
import com.obdevel.user.ui.main.help.UserMineUiHelp
import com.obdevel.user.ui.vip.mvp.VipCheckOpenContract
import com.obdevel.user.ui.vip.mvp.VipCheckOpenPresenter
import com.obdevel.user.ui.wallet.MyBalanceActivity

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.Subscribe

/**
 * Registered under an ARouter path, so other modules can build and obtain this fragment by that
 * path string.
 */
@Route(path = "/user/fragment/mine")
class UserMineFragment : BaseMvpFragment<UserInfoContract.View, UserInfoPresenter>(),
    UserInfoContract.View, MessageManagerContract.View, VipCheckOpenContract.View {

    /**
     * Set to true only by refreshHttpFinish, and reset to false by every hideLoading call and at
     * the start of each refresh; hideLoading lowers the spinner only while it is true.
     */
    private var isRefreshHttpFinish: Boolean = false

    /********************* API接口 *********************/
    private var mMessageManagerPresenter: MessageManagerPresenter? = null
    /**
     * Both extra presenters become null after onDestroyView, so every later ?. call on them is
     * silently skipped.
     */
    private var mVipCheckOpenPresenter: VipCheckOpenPresenter? = null

    /********************* UI Help *********************/
    private val uiHelp: UserMineUiHelp by lazy { UserMineUiHelp(context) }

    /**
     * Lazily created so the same listener instance serves the swipe gesture, the first load and
     * all event-driven refreshes.
     */
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            srl_user_mine?.isRefreshing = true
            // Cleared before the chain starts, so that a hideLoading call arriving mid-chain
            // leaves the spinner running.
            isRefreshHttpFinish = false
            // Starts the chain; onVipCheckOpenSuccess continues it.
            mVipCheckOpenPresenter?.httpVipCheckOpen()
        }
    }

    /********************* 是否已登录 *********************/
    private val isLogin: Boolean get() = LoginResultHelp.isUserLogin()

    override fun afterLayoutRes(): Int = R.layout.fragment_mine

    override fun useEventBus(): Boolean = true

    /**
     * Makes the status bar translucent over the content; createLater sizes space_mine_status to
     * the status bar height so the header is not drawn under it.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(activity, 0, null)
    }

    /**
     * Only the UserInfoPresenter is returned as the base class's mPresenter; the other two are
     * kept in fields and attached separately in afterLayout.
     */
    override fun createPresenter(): UserInfoPresenter {
        //消息
        mMessageManagerPresenter = MessageManagerPresenter()
        //VIP信息判断
        mVipCheckOpenPresenter = VipCheckOpenPresenter()
        return UserInfoPresenter()
    }

    override fun afterLayout(view: View) {
        super.afterLayout(view)
        mMessageManagerPresenter?.attachView(this)
        mVipCheckOpenPresenter?.attachView(this)
    }

    /**
     * Detaches after the view is gone, so callbacks cannot reach destroyed synthetic views through
     * these presenters.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mMessageManagerPresenter?.detachView()
        mMessageManagerPresenter = null
        mVipCheckOpenPresenter?.detachView()
        mVipCheckOpenPresenter = null
    }

    /**
     * Order matters: uiHelp needs the root view before initRecyclerView, and setupDefault fills
     * placeholder values before the first refresh replaces them.
     */
    override fun createLater(view: View) {
        space_mine_status?.layoutParams?.height = AppConfig.BarHelp.statusBarHeight
        uiHelp.mRootView = view
        initSwipeRefreshLayout()
        // The three lambdas route taps on the order, featured and leader item lists to
        // clickOrderAdapter, clickHotAdapter and clickSiteAdapter with the tapped item id.
        uiHelp.initRecyclerView(view, { clickOrderAdapter(it) }, {
            clickHotAdapter(it)
        }, { clickSiteAdapter(it) })
        initEvent()
        setupDefault()
        // Posted to the layout's queue so the first refresh, and its spinner, start after the view
        // is attached and laid out.
        srl_user_mine?.post { mOnRefreshListener.onRefresh() }
        UMUtils.postUmCustomEvent(context, "MyPage")
    }

    /**
     * Redraws the header from the cached user and ends the refresh spinner.
     */
    override fun onGetUserInfoSuccess(bean: UserInfoBean?) {
        updateUserValueUi()
        refreshHttpFinish()
    }

    /**
     * Fills wallet and coupon values and the five order badges; badge indices 1 to 5 match the
     * item ids handled in clickOrderAdapter.
     */
    override fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?) {
        bean?.apply {
            // 更新我的资产
            setMoneyValue(
                ValueUtil.moneyPointsTransition4(walletAmount),
                ValueUtil.numberDataFormat(couponNum)
            )
            //  订单数量
            uiHelp.updateOrderItemNumber(1, notPay)
            uiHelp.updateOrderItemNumber(2, reserve)
            uiHelp.updateOrderItemNumber(3, progress)
            uiHelp.updateOrderItemNumber(4, comment)
            uiHelp.updateOrderItemNumber(5, service)
        }
        // Runs even when bean is null, so the chain always reaches the message step that finishes
        // the refresh.
        srl_user_mine?.post { mMessageManagerPresenter?.httpGetMessageManagerTotalByState() }
    }

    /**
     * Last step of a logged-in refresh; the three message counts are summed, for example 2 ads + 1
     * notice + 3 orders gives 6.
     */
    override fun onGetMessageManagerTotalByState(bean: MessageTotalByStateBean?) {
        bean?.apply {
            updateMessageCount(msgAdNum + msgNotifyNum + msgOrderNum)
        }
        refreshHttpFinish()
    }

    /**
     * Any error reported to this view ends the refresh, so a failed request cannot leave the
     * spinner stuck.
     */
    override fun showError(error: String) {
        super.showError(error)
        refreshHttpFinish()
    }

    /************************ VIP开通信息 ************************/
    override fun onVipCheckOpenSuccess(isOpen: Boolean) {
        // Logged-out users stop the chain here, because the statistics and message steps need an
        // account.
        uiHelp.updateVipCheckOpen(isOpen)
        //订单信息
        if (isLogin) {
            srl_user_mine?.post { mPresenter?.httpGetUserInfoStatistics() }
        } else {
            refreshHttpFinish()
        }
        // Runs in both branches, so the header reflects the cached user even while the statistics
        // request is pending.
        updateUserValueUi()
    }


    /********************* loading状态 *********************/
    override fun showLoading() {
        // Only raises the spinner; it never lowers it, which is left to hideLoading.
        if (srl_user_mine?.isRefreshing == false) {
            srl_user_mine?.isRefreshing = true
        }
    }

    override fun hideLoading() {
        // A hideLoading call that arrives while the flag is false does nothing visible, but it
        // still clears the flag.
        if (isRefreshHttpFinish) {
            if (srl_user_mine?.isRefreshing == true) {
                srl_user_mine?.isRefreshing = false
            }
        }
        isRefreshHttpFinish = false
    }

    /**
     * The single place that marks the chain as done; it sets the flag first so that the following
     * hideLoading actually hides the spinner.
     */
    private fun refreshHttpFinish() {
        this.isRefreshHttpFinish = true
        hideLoading()
    }

    private fun initSwipeRefreshLayout() {
        srl_user_mine?.apply {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }


    /********************* 事件监听 *********************/
    private fun initEvent() {
        //用户信息
        cl_user_mine_user_info?.setOnClickListener {
            // isLogin reads LoginResultHelp on every access, so each click sees the current login
            // state rather than the state when the listener was set.
            if (isLogin) {
                jumpUserData()
            } else {
                jumpLogin()
            }
        }
        //VIP
        include_mine_vip?.setOnClickListener {
            if (isLogin) {
                jumpVip()
            } else {
                jumpLogin()
            }
        }
        //我的钱包
        cl_view_user_mine_money_wallet?.setOnClickListener {
            if (isLogin) {
                jumpMyWallet()
            } else {
                jumpLogin()
            }
        }
        //优惠券
        cl_view_user_mine_money_coupon?.setOnClickListener {
            if (isLogin) {
                jumpCoupon()
            } else {
                jumpLogin()
            }
        }
        //设置
        btn_user_mine_setting_up?.setOnClickListener {
            // Settings is the only entry here that is not gated on login.
            jumpSetting()
        }
        //全部订单
        btn_user_mine_all_order?.setOnClickListener {
            // Casts the host to UserMainActivity, so this fragment must be hosted by that
            // activity; list index 1 is the all-orders tab.
            if (isLogin) {
                (activity as UserMainActivity).jumpOrderList(1)
                UMUtils.postUmCustomEvent(context,"AllOrders")
            } else {
                jumpLogin()
            }
        }
    }

    /********************* 默认值 *********************/
    private fun setupDefault() {
        //我的资产
        setMoneyValue()
        //订单数量
        uiHelp.updateOrderItemNumber(1, 0)
        // Zeroes all five order badges; setupDefault runs on creation and after every login-state
        // event.
        uiHelp.updateOrderItemNumber(2, 0)
        uiHelp.updateOrderItemNumber(3, 0)
        uiHelp.updateOrderItemNumber(4, 0)
        uiHelp.updateOrderItemNumber(5, 0)
        //VIP开通状态
        uiHelp.updateVipCheckOpen(false)

        //User user
        if (isLogin) {
            // Logged-in users get their cached data at once; the else branch draws the guest state
            // with a login prompt, no VIP, no leader entries and a grey avatar.
            updateUserValueUi()
        } else {
            //user name
            tv_mine_user_info_name?.text = "登录/注册"
            //vip open
            updateUiOpenVipView(false)
            //团长
            uiHelp.updateSiteCheckOpen(false)
            //icon
            iv_user_mine_header?.glideCircleCropLoader(
                null,
                this,
                url = R.mipmap.iv_default_head_image_gray
            )
        }
    }


    //更新账号值
    private fun updateUserValueUi() {
        //User user
        UserInfoResultHelp.getUser()?.apply {
            //icon
            iv_user_mine_header?.glideCircleCropLoader(
                null, this@UserMineFragment,
                errorImg = R.mipmap.iv_default_head_image_gray,
                placeholder = R.mipmap.iv_default_head_image_gray,
                fallback = R.mipmap.iv_default_head_image_gray,
                url = photoPath
            )
            //user name
            var userName: String? = nickName
            // The name falls back from nickName to realName and then to an empty string.
            if (userName.isNullOrEmpty()) {
                userName = realName
            }
            if (userName.isNullOrEmpty())
                userName = ""
            // Names longer than six characters are cut to five plus "..", so "abcdefgh" shows as
            // "abcde.."; a six-character name is shown whole.
            tv_mine_user_info_name?.text = userName.let {
                if (it.length > 6) "${it.substring(0, 5)}.." else it
            }
            //vip open
            updateUiOpenVipView(
                configMemberExpireTime * 1000 > System.currentTimeMillis(),
                configMemberName,
                configMemberExpireTime
            )

            //团长
            val siteState = isLeader ?: 0
            // isLeader defaults to 0 when null, so a missing value hides the leader entries.
            val siteReView = leaderState
            // The leader entries open only when isLeader is 1 and leaderState is 0; any other
            // combination hides them.
            if (siteState == 1 && siteReView == 0) {
                uiHelp.updateSiteCheckOpen(true)
            } else {
                uiHelp.updateSiteCheckOpen(false)
            }
        }
    }

    /********************* 我的资产 *********************/
    private fun setMoneyValue(walletAmount: String = "0.00", coupon: String = "0") {
        // With the defaults, the wallet shows "0.00" with ".00" drawn small, and the coupon count
        // shows "0".
        tv_view_user_mine_money_wallet?.text = getMoneyValueSpannableString(walletAmount)
        tv_view_user_mine_money_coupon_number?.text = coupon
    }

    /**
     * 设置余额不同位数的字符串
     */
    private fun getMoneyValueSpannableString(moneyValue: String): SpannableString {
        // getDimension returns pixels, which matches AbsoluteSizeSpan's single-argument form that
        // takes a pixel size.
        val textSizeSP = resources.getDimension(R.dimen.sp_12).toInt()
        val spannableString = SpannableString(moneyValue)
        // Shrinks the last three characters, for example ".50" in "12.50" (span 2 to 5), so
        // moneyValue is expected to be at least three characters long.
        spannableString.setSpan(
            AbsoluteSizeSpan(textSizeSP),
            moneyValue.length - 3,
            moneyValue.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /********************* 更新Vip显示状态 *********************/
    private fun updateUiOpenVipView(
        isMemberOpen: Boolean,
        vipName: String? = "",
        vipExpireTime: Long? = 0L
    ) {
        tv_mine_user_info_not_vip_label?.apply {
            text = "您当前尚未开通VIP会员"
            // INVISIBLE rather than GONE, so switching between the VIP and non-VIP labels keeps
            // the header layout from shifting.
            visibility = if (isMemberOpen) View.INVISIBLE else View.VISIBLE
        }
        root_view_mine_user_info_vip?.visibility = if (isMemberOpen) View.VISIBLE else View.INVISIBLE
        btn_view_mine_vip_open_upgrade?.text = if (isMemberOpen) "升级/续费会员" else "开通会员"
        tv_view_mine_vip_open_vip_name?.text = if (isMemberOpen) vipName else "开通VIP会员"
        // The mark, name and expiry are only written for members; for non-members these views keep
        // their old text but sit in the hidden container.
        if (isMemberOpen) {
            iv_mine_user_info_vip_mark?.loaderIcon(null, null, this, res = R.string.iv_user_mine_vip_mark)
            tv_mine_user_info_vip_name?.text = vipName
            // The expiry is multiplied by 1000 because TimeUtils receives milliseconds, and a null
            // expiry becomes 0.
            tv_mine_user_info_vip_time?.text =
                "有效期至${TimeUtils.getDateTimerToString((vipExpireTime ?: 0L) * 1000, "yyyy-MM-dd")}"
        }
    }

    /********************* 订单点击事件 *********************/
    private fun clickOrderAdapter(itemId: Int) {
        // Item ids 1 to 4 open the order list at tab id + 1 (tab 1 being all orders); id 5 opens
        // after-sales, and unknown ids do nothing.
        if (isLogin) {
            when (itemId) {
                1 -> {
                    //待支付
                    (activity as UserMainActivity).jumpOrderList(2)
                }
                2 -> {
                    //待使用/待服务
                    (activity as UserMainActivity).jumpOrderList(3)
                }
                3 -> {
                    //进行中
                    (activity as UserMainActivity).jumpOrderList(4)
                }
                4 -> {
                    //待评价
                    (activity as UserMainActivity).jumpOrderList(5)
                }
                5 -> {
                    //退款/售后
                    jumpAfterSaleList()
                }
            }
        } else {
            jumpLogin()
        }
    }

    /********************* 精选点击事件 *********************/
    private fun clickHotAdapter(itemId: Int) {
        // Each of ids 1 to 5 opens one page, some after posting an analytics event; other ids are
        // ignored.
        if (isLogin) {
            when (itemId) {
                1 -> {
                    //地址管理
                    UMUtils.postUmCustomEvent(context,"Address")
                    ARouter.getInstance().build("/common/activity/addressManage")
                        .navigation(context)
                }
                2 -> {
                    //我的关注
                    UMUtils.postUmCustomEvent(context,"Follow")
                    ARouter.getInstance().build("/user/activity/myFollow").navigation(context)
                }
                3 -> {
                    //我的评价
                    UMUtils.postUmCustomEvent(context,"MyComments")
                    ARouter.getInstance().build("/user/activity/myEvaluate").navigation(context)
                }
                4 -> {
                    //客服专员
                    jumpCustomerServiceStaff()
                }
                5 -> {
                    //意见反馈
                    ARouter.getInstance().build("/user/activity/feedback").navigation(context)
                }
            }
        } else {
            jumpLogin()
        }
    }

    /********************* 团长/会员点击事件 *********************/
    private fun clickSiteAdapter(itemId: Int) {
        // Id 1 opens the balance, id 2 the member centre, and id 3 the promotion poster, which
        // requires the leader agreement first.
        if (isLogin) {
            when (itemId) {
                1 -> {
                    // 我的余额
                    jumpRemainingSum()
                }
                2 -> {
                    //会员中心
                    jumpSiteMember()
                }
                3 -> {
                    //我要推广
                    if (isAgreeAgreement()) {
                        // Once agreed, the poster opens directly, without the dialog.
                        jumpWebByPhone()
                    } else {
                        showAgreementPopView()
                    }
                }
            }
        } else {
            jumpLogin()
        }
    }

    /********************* 跳转界面 *********************/
    //登录
    private fun jumpLogin() {
        ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(context)
    }

    //用户资料
    private fun jumpUserData() {
        ARouter.getInstance().build("/user/activity/userData").navigation(context)
    }

    //开通会员
    private fun jumpVip() {
        ARouter.getInstance().build("/user/activity/openVip").navigation(context)
    }

    //我的钱包
    private fun jumpMyWallet() {
        ARouter.getInstance().build("/user/activity/myWallet").navigation(context)
    }

    // 我的余额
    private fun jumpRemainingSum() {
        MyBalanceActivity.startMyRemainingSum((activity as BaseActivity))
    }


    //优惠券
    private fun jumpCoupon() {
        ARouter.getInstance().build("/user/activity/coupon").navigation(context)
    }

    //设置
    private fun jumpSetting() {
        ARouter.getInstance().build("/user/activity/setting").navigation(context)
    }

    //我要推广
    private fun isAgreeAgreement(): Boolean {
        // The agreement counts as accepted once the preference holds any non-empty value, which
        // onAgree writes.
        return SPUtils.getInstance().getString("agreement_site_rule", "")
            .toString().isNotEmpty()
    }

    private fun jumpWebByPhone() {
        UMUtils.postUmCustomEvent(context,"Extension")

        // Does nothing when no user is cached, since the poster URL needs memberId.
        UserInfoResultHelp.getUser()?.apply {
            try {
                val uri =
                    Uri.parse("https://m.shop.example/newActivity/poster?memberId=$memberId")
                // BROWSABLE limits the match to activities that accept links from a browser
                // context; if none exists, startActivity throws and the catch only logs it.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = uri
                startActivity(intent)
            } catch (e: java.lang.Exception) {
                println("当前手机未安装浏览器")
            }
        }

    }


    private fun updateMessageCount(
        newMessage: Int
    ) {
    }

    private fun showAgreementPopView() {
        AgreementSiteDialogFragment().apply {
            // show commits asynchronously, so the listener set just after it is in place before
            // the user can tap anything.
            show(this@UserMineFragment.childFragmentManager, this.javaClass.name)
            setOnAgreementListener(object : AgreementSiteDialogFragment.OnAgreementListener {
                override fun onCancel() {
                }

                override fun onAgree() {
                    // Persists consent before opening the poster, so later taps skip the dialog.
                    SPUtils.getInstance().put("agreement_site_rule", "true")
                    jumpWebByPhone()
                }

                override fun onSiteRule() {
                    jumpWebBySiteRule()
                }

                // Goes through this fragment's showError, which also ends any running refresh.
                override fun onShowError() {
                    this@UserMineFragment.showError("请点击阅读并同意《团长协议》")
                }
            })
        }
    }

    private fun jumpWebBySiteRule() {
        // Opens the in-app web page with a title and a URL passed as ARouter extras.
        ARouter.getInstance().build("/app/activity/web")
            .withString("title", "团长协议")
            .withString("url", "https://m.shop.example/agreement/siteRule")
            .navigation(context);
    }

    private fun jumpMessageManagerAct() {
        ARouter.getInstance().build("/user/activity/messageManager").navigation(context)
    }

    private fun jumpAfterSaleList() {
        ARouter.getInstance().build("/user/activity/afterSalesList").navigation(context)
    }

    private fun jumpCustomerServiceStaff() {
        ARouter.getInstance().build("/app/activity/customerServiceStaff")
            .navigation(context)
    }

    private fun jumpSiteMember() {
        ARouter.getInstance().build("/user/activity/siteMember").navigation(context)
    }

    /********************* 消息全部已读事件 *********************/
    override fun onMessageReadAllSuccess() {
        updateMessageCount(0)
    }

    /********************* 事件接口 *********************/
    override fun getShowType(): Int {
        return 0
    }


    /********************* 订单状态更新事件 *********************/
    @Subscribe
    fun onOrderUpdateEvent(e: OrderUpdateStateEventSuccess) {
        //刷新订单
        srl_user_mine?.post { mOnRefreshListener.onRefresh() }
    }

    /********************* 提现成功事件 *********************/
    @Subscribe
    fun onWithdrawSuccess(e: WithdrawEventSuccess) {
        //余额提现
        srl_user_mine?.post { mOnRefreshListener.onRefresh() }
    }

    /********************* 登录状态更新事件 *********************/
    @Subscribe
    fun onMemberLoginStateEvent(e: MemberLoginStateEvent) {
        // The refresh is started first and the defaults are reapplied in the same runnable, so the
        // logged-out or logged-in layout is redrawn immediately while the new data loads.
        srl_user_mine?.post {
            mOnRefreshListener.onRefresh()
            setupDefault()
        }
    }

}
