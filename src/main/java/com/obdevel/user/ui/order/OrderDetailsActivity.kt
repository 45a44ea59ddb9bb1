/*
 * Shows one order's details for an order number passed in the launch extras, and drives the
 * actions a user can take on it. The base-class presenter loads the order.
 * onGetOrderDetailsSuccess keeps the result in _orderDetailsBean, fills the adapter, and runs
 * updateHttpUi. updateHttpUi picks the head icon, the status text and the bottom buttons from
 * bizCode and state, and may start one countdown held in _disposedDownTimer. When a countdown
 * finishes it mostly calls refreshData, which fetches the order again and restarts this cycle. Two
 * more presenters handle the commodity list and order operations. They are attached in afterLayout
 * and detached and nulled in onDestroy, and each reads its inputs from the loaded bean through the
 * contract getters.
 */
package com.obdevel.user.ui.order

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.api.OrderPlusPayBean
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.baselib.utils.TimeUtils2
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.dialogs.CallPhoneDialogFragment
import com.obdevel.common.dialogs.ChooseMapDialogFragment
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.ui.order.ApplyAfterSalesExtras
import com.obdevel.common.ui.order.RefusePlusOrderDialogFragment
import com.obdevel.common.ui.order.confirm.ConfirmOrderExtras
import com.obdevel.common.ui.order.mvp.OrderOperationContract
import com.obdevel.common.ui.order.mvp.OrderOperationPresenter
import com.obdevel.common.utils.UMUtils
import com.obdevel.user.R
import com.obdevel.user.api.OrderDetailsBean
import com.obdevel.user.api.ProjectCommodityBean
import com.obdevel.user.ui.order.adapter.OrderDetailsAdapter
import com.obdevel.user.ui.order.dialog.PurchasedCommodityDialog
import com.obdevel.user.ui.order.help.OrderDetailsUiHelp
import com.obdevel.user.ui.order.help.OrderDetailsUiOperationHelp
import com.obdevel.user.ui.order.mvp.contract.OrderDetailsContract
import com.obdevel.user.ui.order.mvp.presenter.OrderDetailsPresenter
import com.obdevel.user.ui.service.ChooseServiceTimeActivity
import com.obdevel.user.ui.service.ServiceProjectDetailsAct
import com.obdevel.user.ui.service.mvp.contract.GetProjectCommodityListContract
import com.obdevel.user.ui.service.mvp.presenter.GetProjectCommodityListPresenter
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Routed by ARouter under this path; the order number must come in the parameter_order_no extra,
 * or createLater closes the screen.
 */
@Route(path = "/user/activity/orderDetails")
class OrderDetailsActivity : BaseMvpActivity<OrderDetailsContract.View, OrderDetailsPresenter>(), OrderDetailsContract.View, GetProjectCommodityListContract.View, OrderOperationContract.View {


    override fun afterLayoutRes() = R.layout.activity_order_details

    /**
     * Builds the two secondary presenters beside the main one; they stay unattached until
     * afterLayout and are released in onDestroy.
     */
    override fun createPresenter(): OrderDetailsPresenter {
        mOrderOperationPresenter = OrderOperationPresenter()
        mGetProjectCommodityListPresenter = GetProjectCommodityListPresenter()
        return OrderDetailsPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        // This activity implements both presenters' View contracts, so it passes itself as the
        // view for each.
        mOrderOperationPresenter?.attachView(this)
        mGetProjectCommodityListPresenter?.attachView(this)
    }

    /**
     * Disposing a live countdown stops its tick and finish callbacks, so they no longer touch the
     * views of a destroyed activity. Nulling the presenters turns later ?. calls into no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (_disposedDownTimer != null && !_disposedDownTimer!!.isDisposed) {
            _disposedDownTimer?.dispose()
        }
        mOrderOperationPresenter?.detachView()
        mOrderOperationPresenter = null
        mGetProjectCommodityListPresenter?.detachView()
        mGetProjectCommodityListPresenter = null
    }

    /**
     * Created on first access, which is initRecycler; onGetOrderDetailsSuccess later replaces its
     * data.
     */
    private val mAdapter: OrderDetailsAdapter by lazy {
        OrderDetailsAdapter()
    }
    /**
     * Holds at most one running countdown; startCountDownTimer hands back the new Disposable
     * through the setter lambda each caller passes in.
     */
    private var _disposedDownTimer: Disposable? = null
    private var mGetProjectCommodityListPresenter: GetProjectCommodityListPresenter? = null
    /**
     * Last commodity list received. Each success clears and refills it, and the same list instance
     * is passed to PurchasedCommodityDialog.
     */
    private val _httpProjectCommodityList by lazy {
        mutableListOf<ProjectCommodityBean>()
    }
    /**
     * Owns the bottom operation buttons and their click hooks; initEvent registers the handlers
     * and the update methods show or clear the buttons.
     */
    private val _operationHelp by lazy {
        OrderDetailsUiOperationHelp(this)
    }

    /**
     * The status bar is made translucent over the top background image, which is why createLater
     * adds the status bar height to that image's height.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    /**
     * An empty order number means there is nothing to load, so the screen closes before any view
     * setup or request.
     */
    override fun createLater() {
        if (_orderNo.isEmpty()) {
            finish()
            return
        }
        findViewById<AppCompatImageView>(R.id.iv_order_details_top_bg)?.run {
            val topBgNeedParentHScale = 0.5306666666666666
            // Height is screen width times the scale plus the status bar height, truncated. On a
            // 1080-px-wide screen with a 72-px bar: 1080 × 0.53066… ≈ 573.1, plus 72 is 645.1,
            // which becomes 645.
            layoutParams.height = (resources.displayMetrics.widthPixels * topBgNeedParentHScale + AppConfig.BarHelp.statusBarHeight).toInt()
        }
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_order_details), "订单详情", isShowBack = true)
        initRecycler()
        initEvent()
        // First load; each later reload also goes through refreshData.
        refreshData()
    }


    companion object {

        /**
         * Extra key for the order number; the same key string is used when opening the complain,
         * evaluate and pay screens.
         */
        const val parameter_order_no = "parameter_order_no"
    }

    private val _orderNo by lazy {
        // Read once. Missing extras or a missing key both give an empty string, which createLater
        // treats as invalid.
        intent.extras?.getString(parameter_order_no, "") ?: ""
    }

    override fun getOrderNo() = _orderNo

    /**
     * Null until the first successful load, so every reader below falls back to a default such as
     * -1, 0, 0.0 or an empty string.
     */
    private var _orderDetailsBean: OrderDetailsBean? = null

    override fun onGetOrderDetailsSuccess(bean: OrderDetailsBean?) {
        _orderDetailsBean = bean
        // Stops the previous countdown before redrawing, because the new state may need a
        // different timer or none at all.
        if (_disposedDownTimer?.isDisposed == false) {
            _disposedDownTimer?.dispose()
        }
        // The helper builds the row list from the bean and gives it to the callback, which
        // replaces the adapter's data.
        OrderDetailsUiHelp.formatOrderDetailsUiDataList(bean) {
            mAdapter.setList(it)
        }
        updateHttpUi()
        // Posted to the root view, so the commodity request runs after this method has stored the
        // bean that shopId and projectId read from.
        findViewById<ConstraintLayout>(R.id.root_order_details)?.post {
            mGetProjectCommodityListPresenter?.httpGetProjectCommodityList()
        }
    }

    /**
     * The commodity-list presenter reads this; -1 is returned until details have loaded.
     */
    override val shopId: Int get() = _orderDetailsBean?.shopId ?: -1

    override val projectId get() = _orderDetailsBean?.projectId ?: -1

    /**
     * total is not used; only the list is cached, and null becomes an empty list.
     */
    override fun onGetProjectCommodityListSuccess(list: List<ProjectCommodityBean>?, total: Int) {
        _httpProjectCommodityList.clear()
        _httpProjectCommodityList.addAll(list ?: emptyList())
        // Whether the purchase-commodity button shows depends on the list just cached.
        _operationHelp.updatePurchasedCommodityBtnVisibility(_httpProjectCommodityList)
    }

    override fun getPackNo() = _orderDetailsBean?.packNo ?: ""

    internal var mOrderOperationPresenter: OrderOperationPresenter? = null

    /**
     * Always empty for this screen.
     */
    override fun getCarPackNo(): String = ""

    /**
     * Success here only shows a message; the order is not reloaded.
     */
    override fun onFinishOrderSuccess() {
        showMsg("订单已完成")
    }

    override fun onCancelOrderSuccess() {
        showMsg("订单已取消")
    }

    override fun onCancelAfterSaleSuccess() {
        showMsg("取消退款")
    }

    /**
     * The dialog opens only for a non-empty number. The notice text includes the logged-in user's
     * phone, or an empty string when no user is stored.
     */
    override fun onGetSecretPhone(secretPhone: String) {
        val phone = LoginResultHelp.user?.phone ?: ""
        if (secretPhone.isNotEmpty()) {
            CallPhoneDialogFragment.show(
                supportFragmentManager,
                secretPhone,
                "技师号码已进行隐私保护 \n 请使用${phone}拨打电话 \n 为保证服务质量，您的通话可能会被录音"
            )
        }
    }

    /**
     * An accepted add-on order is paid with the amounts from the returned bean rather than the
     * main order's.
     */
    override fun onPlusOrderSuccess(data: OrderPlusPayBean?) {
        jumpPay(data)
    }

    override fun onRefusePlusOrder() {
        showMsg("取消拒绝")
    }

    private fun updateHttpUi() {
        // bizCode and state decide everything below. Null values fall to the else branches.
        val bizCode = _orderDetailsBean?.bizCode
        val orderState = _orderDetailsBean?.state
        // For NORMAL, states 6, 7, 9 and 10 take the finished icon; for WASH, states 11, 12 and 13
        // do. Any other bizCode, including null, always takes the finished icon. For example, WASH
        // state 6 takes the not-finished icon.
        val headStateIcon = when (bizCode) {
            "NORMAL" -> {
                when (orderState) {
                    6, 7, 9, 10 -> R.string.iv_order_state_order_over
                    else -> R.string.iv_order_state_not_over
                }
            }
            "WASH" -> {
                when (orderState) {
                    11, 12, 13 -> R.string.iv_order_state_order_over
                    else -> R.string.iv_order_state_not_over
                }
            }
            else -> R.string.iv_order_state_order_over
        }
        ivStateHeadImg?.loaderIcon(context = this, res = headStateIcon)
        // Common buttons are set for every bizCode before the bizCode-specific buttons below.
        _operationHelp.setCommonBottomOperationView(
            findViewById(R.id.root_view_order_details_bottom_operation_right_btn),
            findViewById(R.id.btn_view_order_details_bottom_operation_contact),
            findViewById(R.id.btn_view_order_details_bottom_operation_customer_service_staff),
            findViewById(R.id.btn_view_order_details_bottom_operation_complain),
            _orderDetailsBean
        )
        // States 0 and 100 start their countdowns whatever the bizCode. Neither bizCode branch
        // below handles 0 or 100, so their text is not overwritten afterwards.
        when (_orderDetailsBean?.state) {
            0 -> {
                updateCommonStateWaitPayUi()
            }
            100 -> {
                updateStateSubscribeService()
            }
        }
        // Only NORMAL and WASH get specific buttons and status text; other codes keep just the
        // common buttons and icon.
        when (bizCode) {
            "NORMAL" -> {
                updateHttpNormalUi()
            }
            "WASH" -> {
                updateHttpWashUi()
            }
            else -> {}
        }
    }

    /**
     * States 4 and 5 start countdowns based on finishTime. Each listed state writes its own title
     * and description, while unlisted states leave the head text as it was.
     */
    private fun updateHttpNormalUi() {
        _operationHelp.setNormalBottomOperationView(_orderDetailsBean)

        when (_orderDetailsBean?.state) {
            2 -> {
                updateStateTextValue("待开始服务", "")
            }
            3 -> {
                updateStateTextValue("进行中", "")
            }
            4 -> {
                updateStateAutoComplete()
            }
            5 -> {
                updateStateAutoEvaluate()
            }
            6 -> {
                updateStateTextValue("已完成", "")
            }
            7 -> {
                updateStateTextValue("已取消", "")
            }
            8 -> {
                updateStateTextValue("商家拒绝", "")
            }
            9 -> {
                updateStateTextValue("退款申请中", "等待商家确认同意退款申请")
            }
            10 -> {
                updateStateTextValue("已退款", "商家已同意退款申请")
            }
            11 -> {
                updateStateTextValue("拒绝退款", "商家拒绝退款申请")
            }
        }
    }

    /**
     * Pairs 3/4 and 7/8 share text, and 5/6 go through the factory-exception check. 9 and 10 reuse
     * the same auto-complete and auto-evaluate timers that NORMAL uses for 4 and 5.
     */
    private fun updateHttpWashUi() {
        _operationHelp.setWashBottomOperationView(_orderDetailsBean)
        when (_orderDetailsBean?.state) {
            1 -> {
                updateStateTextValue("等待上门取件", "服务小姐姐正在赶来~")
            }
            3, 4 -> {
                updateStateTextValue("配送中", "正在快马加鞭赶往工厂")
            }
            5, 6 -> {
                updateAutoConfirmException()
            }
            7, 8 -> {
                updateStateTextValue("配送中", "正在快马加鞭赶往的返回途中")
            }
            11 -> {
                updateStateTextValue("已完成", "")
            }
            12 -> {
                updateStateTextValue("已取消", "")
            }
            13 -> {
                updateStateTextValue("交易关闭", "")
            }
            9 -> {
                updateStateAutoComplete()
            }
            10 -> {
                updateStateAutoEvaluate()
            }
            else -> {
            }
        }
    }

    private fun updateAutoConfirmException() {
        // The plain state text is written first, so it shows even when no exception countdown
        // starts.
        when (_orderDetailsBean?.state) {
            5 -> {
                updateStateTextValue("质检中", "您的宝贝正在接受服务前的核验~")
            }
            6 -> {
                updateStateTextValue("服务中", "您的宝贝正在服务中~")
            }
        }
        _orderDetailsBean?.orderFactoryException?.run {
            // Only exception states 101 and 201 start a countdown; any other value leaves the head
            // without a timer.
            when (exceptionState) {
                101,
                201 -> {
                    val nowTime = System.currentTimeMillis()
                    // The deadline is the exception's createTime, taken as seconds and scaled to
                    // milliseconds, plus confirmExceptionFinallyLong.
                    OrderDetailsUiHelp.startCountDownTimer(
                        _disposedDownTimer,
                        nowTime,
                        createTime * 1000 + OrderDetailsUiHelp.confirmExceptionFinallyLong,
                        { _disposedDownTimer = it },
                        ::countDownTick
                    ) {
                        _operationHelp.clearBtnViews()
                        // Ticks overwrite the description with a clock, so the finish block writes
                        // the state text again.
                        updateStateTextValue(
                            if (_orderDetailsBean?.state == 5) {
                                "质检中"
                            } else {
                                "服务中"
                            },
                            if (_orderDetailsBean?.state == 5) {
                                "您的宝贝正在接受服务前的核验~"
                            } else {
                                "您的宝贝正在服务中~"
                            }
                        )
                        // Reloads after the deadline so the screen shows whatever state the server
                        // now reports.
                        refreshData()
                    }
                }
                else -> {

                }
            }
        }
    }

    private fun updateCommonStateWaitPayUi() {
        // A missing createTime gives 0, so the deadline becomes payTimeFinallyLong after the
        // epoch, a time long past.
        val createTimestamp = _orderDetailsBean?.createTime ?: 0
        val nowTime = System.currentTimeMillis()
        OrderDetailsUiHelp.startCountDownTimer(
            _disposedDownTimer,
            nowTime,
            createTimestamp * 1000 + OrderDetailsUiHelp.payTimeFinallyLong,
            { _disposedDownTimer = it },
            ::countDownTick
        ) {
            _operationHelp.clearBtnViews()
            updateStateTextValue("支付超时", "订单已自动关闭")
            refreshData()
        }
    }

    private fun updateStateAutoComplete() {
        // The base is finishTime, not createTime, and the deadline is finishTime × 1000 plus
        // autoCompleteFinallyLong.
        val createTimestamp = _orderDetailsBean?.finishTime ?: 0
        val nowTime = System.currentTimeMillis()
        OrderDetailsUiHelp.startCountDownTimer(
            _disposedDownTimer,
            nowTime,
            createTimestamp * 1000 + OrderDetailsUiHelp.autoCompleteFinallyLong,
            { _disposedDownTimer = it },
            ::countDownTick
        ) {
            updateStateTextValue("服务已完成", "")
            _operationHelp.clearBtnViews()
            refreshData()
        }
    }

    private fun updateStateAutoEvaluate() {
        // Same finishTime base as the auto-complete timer, with autoEvaluateFinallyLong as the
        // window.
        val createTimestamp = _orderDetailsBean?.finishTime ?: 0
        val nowTime = System.currentTimeMillis()
        OrderDetailsUiHelp.startCountDownTimer(
            _disposedDownTimer,
            nowTime,
            createTimestamp * 1000 + OrderDetailsUiHelp.autoEvaluateFinallyLong,
            { _disposedDownTimer = it },
            ::countDownTick
        ) {
            updateStateTextValue("已完成", "")
            _operationHelp.clearBtnViews()
            refreshData()
        }
    }

    private fun updateStateSubscribeService() {
        val nowTime = System.currentTimeMillis()
        // Unlike the other timers, the deadline is relative: expireTimes is seconds from now. 90
        // gives now + 90,000 ms, and a missing value gives now, which is an immediate deadline.
        val createTimestamp = nowTime + (_orderDetailsBean?.expireTimes ?: 0) * 1000
        OrderDetailsUiHelp.startCountDownTimer(
            _disposedDownTimer,
            nowTime,
            createTimestamp,
            { _disposedDownTimer = it },
            ::countDownTick
        ) {
            // This finish block does not call refreshData, unlike the other countdowns; it only
            // clears buttons and marks the head text.
            _operationHelp.clearBtnViews()
            updateStateTextValue("已过期", "")
        }
    }

    // Shows the time left in the head description; each tick carries the milliseconds left.
    private fun countDownTick(tick: Long) {
        // Whole seconds, clamped at zero. For example, 3,725,400 ms gives 3725 s, which shows as
        // 01:02:05. Hours are not capped, so 360,000 s shows as 100:00:00.
        val remainingSeconds = (tick / 1000).coerceAtLeast(0)
        tvStateHeadDes?.text = "%02d:%02d:%02d".format(
            remainingSeconds / 3600,
            remainingSeconds % 3600 / 60,
            remainingSeconds % 60
        )
    }


    /**
     * Bound in createHeadView. They stay null until initRecycler adds the header, and until then
     * text updates do nothing.
     */
    private var ivStateHeadImg: AppCompatImageView? = null
    private var tvStateHeadTitle: AppCompatTextView? = null
    private var tvStateHeadDes: AppCompatTextView? = null

    /**
     * Sets both lines at once; a running countdown later replaces the description with its clock.
     */
    internal fun updateStateTextValue(title: String, des: String) {
        tvStateHeadTitle?.text = title
        tvStateHeadDes?.text = des
    }

    @SuppressLint("InflateParams")
    private fun createHeadView(): View {
        // Inflated without a parent, and it keeps references to the icon, title and description
        // views used by the state updates.
        return LayoutInflater.from(this).inflate(R.layout.list_item_order_details_item_type_state, null, false).apply {
            ivStateHeadImg = findViewById(R.id.iv_view_list_item_order_details_head_img)
            tvStateHeadTitle = findViewById(R.id.tv_view_list_item_order_details_head_title)
            tvStateHeadDes = findViewById(R.id.tv_view_list_item_order_details_head_des)
        }
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_order_details)?.run {
            // The first item gets the negated spacing, while the other items use the dp_10 gap.
            val spacing = resources.getDimension(R.dimen.dp_10).toInt()
            addItemDecoration(CMMainLinearItemDecoration(spacing).apply {
                setFirstSpacing(-spacing)
            })
            adapter = mAdapter
        }
        // The header must be in place before the first load, or the state updates have no views to
        // write to.
        mAdapter.addHeaderView(createHeadView())
        mAdapter.setToMapListener {
            toMap()
        }
        mAdapter.setContactStaffListener {
            LogUtils.e("联系技师")
            clickContactTech()
        }
        // A tap on an item passes that commodity, which takes the single-item path of the
        // after-sale check.
        mAdapter.setApplyAfterSalesListener {
            LogUtils.e("商品申请售后")
            checkApplyAfterSaleExistCommodity(it)
        }
    }

    private fun initEvent() {
        // Connects each bottom button to its action. Handlers that send a request or open a dialog
        // directly drop rapid repeat taps through FastClickUtil.
        _operationHelp.setClickContact {
            LogUtils.e("联系技师")
            clickContactTech()
        }
        _operationHelp.setClickCustomerServiceStaff {
            LogUtils.e("客服系统")
            jumpCustomerServiceStaff()
        }
        _operationHelp.setClickComplain {
            LogUtils.e("投诉举报")
            jumpComplainOrder()
        }
        _operationHelp.setClickOrderCancel {
            LogUtils.e("订单取消")
            // Repeat taps are dropped before a second confirmation dialog can open.
            if (FastClickUtil.isFastClick()) return@setClickOrderCancel
            CommonDialog.show(
                supportFragmentManager,
                object : CommonDialog.Companion.OnCommonDialogListener {
                    override fun onClickLeft(dialog: CommonDialog) {
                        dialog.dismiss()
                    }

                    override fun onClickRight(dialog: CommonDialog) {
                        dialog.dismiss()
                        // Only the right button cancels the order; the left button just closes the
                        // dialog.
                        mOrderOperationPresenter?.httpCancelOrder()
                    }
                },
                "是否确认取消此订单",
                leftText = "取消",
                rightText = "确定"
            )
        }
        _operationHelp.setClickPay {
            LogUtils.e("订单支付")
            // With no add-on bean, payment uses the main order's fee, shop and creation time.
            jumpPay()
        }
        _operationHelp.setClickApplyAfterSale {
            LogUtils.e("申请售后")
            // No commodity is passed, so this is a whole-order request and goes through the
            // item-refund check first.
            checkApplyAfterSaleExistCommodity()
        }
        _operationHelp.setClickPlusBuyCommodity {
            LogUtils.e("商品加购")
            showPurchasedCommodityDialog()
        }
        _operationHelp.setClickRefuseOrderPlus {
            LogUtils.e("拒绝加单")
            if (FastClickUtil.isFastClick()) return@setClickRefuseOrderPlus
            // The refusal request is sent only from the dialog's confirm callback.
            RefusePlusOrderDialogFragment.show(supportFragmentManager) {
                mOrderOperationPresenter?.httpRefusePlusOrder()
            }
        }
        _operationHelp.setClickAgreeOrderPlus {
            LogUtils.e("同意加单")
            if (FastClickUtil.isFastClick()) return@setClickAgreeOrderPlus
            mOrderOperationPresenter?.httpPlusOrder()
        }
        _operationHelp.setClickAffirmAccomplish {
            LogUtils.e("确认完成")
            clickServiceConfirmReceive()
        }
        _operationHelp.setClickEvaluate {
            LogUtils.e("评价")
            jumpEvaluate()
        }
        _operationHelp.setClickRecurOrder {
            LogUtils.e("再来一单")
            jumpProjectDetails()
            // Records an analytics event after opening the project page.
            UMUtils.postUmCustomEvent(this, "AnotherOne")
        }
        _operationHelp.setClickCancelAfterSale {
            LogUtils.e("取消售后")
            if (FastClickUtil.isFastClick()) return@setClickCancelAfterSale
            // An absent reverseNo is sent as an empty string.
            mOrderOperationPresenter?.httpCancelAfterSale(_orderDetailsBean?.reverseNo ?: "")
        }
        _operationHelp.setClickSubscribeService {
            LogUtils.e("预约服务")
            clickSubscribeService()
        }
        _operationHelp.setClickConfirmException {
            LogUtils.e("确认异常")
            if (FastClickUtil.isFastClick()) return@setClickConfirmException
            mOrderOperationPresenter?.httpConfirmFactoryException()
        }
        _operationHelp.setClickConfirmReceipt {
            LogUtils.e("确认收件")
            clickWashConfirmReceive()
        }
        _operationHelp.setClickChangeReverTime {
            LogUtils.e("改约时间")
            clickChangeReverseTime()
        }

    }

    private fun clickChangeReverseTime() {
        // The reservation is rebuilt from serviceDate and serviceTime and parsed with minute
        // precision. Current time is formatted and reparsed the same way, so seconds do not affect
        // the comparison.
        val reserveTimeStr = "${_orderDetailsBean?.serviceDate} ${_orderDetailsBean?.serviceTime}"
        val reserveTime = TimeUtils.getStringToDateTimer(reserveTimeStr, "yyyy-MM-dd HH:mm")
        val localTimeStr = TimeUtils.getDateTimerToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
        val localTime = TimeUtils.getStringToDateTimer(localTimeStr)
        // A missing change count gives -1, which passes the count < 1 check below.
        val count = _orderDetailsBean?.memServiceTimeChangeNum ?: -1
        //自我校验
        if (TimeUtils2.getStandardMinutesLongByMinute(localTime, reserveTime) > 120 && reserveTime > localTime) {
            // Opens the time picker only when the reserved time is still ahead, the helper reports
            // more than 120 minutes between the two times, and no change has been used yet. If it
            // reports 150 and the count is 0, the picker opens; if the count is 1, a message is
            // shown instead.
            if (count < 1) {
                //可以改约
                jumpTimeChooseVC()
            } else {
                showMsg("订单服务时间已改约1次，无法自主改约，如需改约请联系客服。")
            }
        } else {
            showMsg("订单临近服务开始时间，无法自主改约，如需改约请联系客服。")
        }

    }

    private fun jumpTimeChooseVC() {
        // Uses the last SKU in the list; an empty or missing list gives -1.
        val sku = _orderDetailsBean?.skuList?.lastOrNull()?.skuId ?: -1
        val projectId = _orderDetailsBean?.projectId ?: -1
        val shopId = _orderDetailsBean?.shopId ?: -1
        val memberId = _orderDetailsBean?.orderAddress?.memberAddrId ?: -1
        val memberLat = _orderDetailsBean?.orderAddress?.memberLat ?: 0.0
        val memberLon = _orderDetailsBean?.orderAddress?.memberLon ?: 0.0
        val bizCode = _orderDetailsBean?.bizCode ?: ""
        // Request code 2993 must match the branch in onActivityResult that sends the new time.
        ChooseServiceTimeActivity.start(
            this,
            sku,
            memberLat,
            memberLon,
            shopId,
            memberId,
            projectId,
            activityId = -1,
            CurRoom = 0,
            bizCode,
            srvType = false,
            toChangeReserveTime = true,
            reqCode = 2993
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 2993 with RESULT_OK sends a change; cancelling the picker does nothing.
        when (requestCode) {
            2993 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        resultServiceTime(data)
                    }
                    else -> {}
                }

            }
        }
    }

    private fun resultServiceTime(data: Intent?) {
        val remarks = _orderDetailsBean?.remark ?: ""
        val memberAddrId = _orderDetailsBean?.orderAddress?.memberAddrId ?: -1
        val businessId = _orderDetailsBean?.businessId ?: -1
        var date = ""
        var time = ""
        // The picked time comes as a long under "date" and is split into a date part and a time
        // part. Without extras both stay empty, and the request is still sent.
        data?.extras?.run {
            //时间戳
            getLong("date", -1).run {
                date = TimeUtils.getDateTimerToString(this, "yyyy-MM-dd")
                time = TimeUtils.getDateTimerToString(this, "HH:mm")
            }
        }
        mOrderOperationPresenter?.httpChangeReservesTime(
            remarks,
            memberAddrId,
            businessId,
            date,
            time
        )
    }

    private fun refreshData() {
        // Posted, so the fetch runs on a later main-thread pass; if the root view is not found, no
        // fetch happens.
        findViewById<ConstraintLayout>(R.id.root_order_details)?.post {
            mPresenter?.httpGetOrderDetails()
        }
    }

    /**
     * Receipt confirmation first asks the user in a dialog, and only the right button sends the
     * request.
     */
    private fun clickWashConfirmReceive() {
        if (FastClickUtil.isFastClick()) return
        CommonDialog.show(
            fragmentManager = supportFragmentManager,
            onCommonDialogListener = object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                    mOrderOperationPresenter?.httpConfirmReceive()
                }
            },
            title = "确认前，请仔细检查物品~",
            leftText = "取消",
            rightText = "确定",
            rightColor = R.color.color_text_3366FD
        )
    }

    /**
     * Unlike the wash receipt, completion is sent at once with no dialog, and an analytics event
     * is recorded.
     */
    private fun clickServiceConfirmReceive() {
        if (FastClickUtil.isFastClick()) return
        mOrderOperationPresenter?.httpFinishOrder()
        UMUtils.postUmCustomEvent(this, "ConfirmCompletion")
    }

    private fun clickSubscribeService() {
        if (FastClickUtil.isFastClick()) return

        // Copies the loaded order into ConfirmOrderExtras for the confirm-order screen in
        // subscribe mode.
        val project = ConfirmOrderExtras.Project(
            name = _orderDetailsBean?.projectName
        )
        val skuList = mutableListOf<ConfirmOrderExtras.Sku>()
        _orderDetailsBean?.skuList?.forEach {
            skuList.add(
                ConfirmOrderExtras.Sku(
                    photoPath = it.photoPath,
                    price = it.price,
                    skuId = it.skuId,
                    skuName = it.skuName,
                    quantity = it.quantity,
                    times = it.times,
                    unit = it.unit,
                )
            )
        }
        val commodityList = mutableListOf<ConfirmOrderExtras.Commodity>()
        _orderDetailsBean?.orderItemDetailList?.forEach {
            commodityList.add(
                ConfirmOrderExtras.Commodity(
                    brandName = it.brandName,
                    itemId = it.itemId,
                    itemName = it.name,
                    photoPath = it.photoPath,
                    price = it.price,
                    specification = it.specification,
                    unitName = "unitName",
                    number = it.quantity,
                )
            )
        }
        // Two missing fees give -1; a single missing fee counts as 0.
        val couponFee = if (_orderDetailsBean?.cartCouponFee == null && _orderDetailsBean?.couponFee == null) -1 else (_orderDetailsBean?.cartCouponFee ?: 0) + (_orderDetailsBean?.couponFee ?: 0)
        val consignee = _orderNo
        val addressId = _orderDetailsBean?.orderAddress?.memberAddrId
        val remark = _orderDetailsBean?.remark
        // True only when orderType is 2, including when the bean is null it is false.
        val isForce = _orderDetailsBean?.orderType == 2
        // Each discount missing from the bean is passed as -1.
        val cutFee = _orderDetailsBean?.activityDiscountFee ?: -1
        val cashCouponFee = _orderDetailsBean?.memberDiscountFee ?: -1
        val subscribeService = ConfirmOrderExtras.SubscribeService(
            consignee,
            addressId,
            remark,
            isVipPresented = isForce,
            couponFee,
            cutFee,
            cashCouponFee,
        )
        val shop = ConfirmOrderExtras.Shop(
            id = _orderDetailsBean?.shopId,
            name = _orderDetailsBean?.shopName
        )
        val extras = ConfirmOrderExtras(
            bizCode = _orderDetailsBean?.bizCode,
            project = project,
            shop = shop,
            skuList = skuList,
            commodityList = commodityList,
            isSubscribe = true,
            subscribeService = subscribeService,
        )
        val bizId = _orderDetailsBean?.businessId ?: -1
        // Staff details are attached only when the order has a businessId. The service time is
        // added only when both date and time are non-empty, parsed as yyyy-MM-dd HH:mm.
        if (bizId != -1) {
            val date = _orderDetailsBean?.serviceDate ?: ""
            val time = _orderDetailsBean?.serviceTime ?: ""
            extras.serviceStaff = ConfirmOrderExtras.ServiceStaff(
                _orderDetailsBean?.businessId ?: -1,
                _orderDetailsBean?.nickName,
                0
            )
            //时间
            if (date.isNotEmpty() && time.isNotEmpty()) {
                "${date} ${time}".run {
                    extras.serviceStaff?.serviceTime = TimeUtils.getStringToDateTimer(this, "yyyy-MM-dd HH:mm")
                }
            }
        }
        // The confirm-order screen receives everything through one Parcelable under
        // parameter_bean.
        ARouter.getInstance().build("/user/activity/confirm_order")
            .withParcelable("parameter_bean", extras)
            .navigation(this)
    }

    private fun clickContactTech() {
        if (FastClickUtil.isFastClick()) return
        val techRealPhone = _orderDetailsBean?.techRealPhone ?: ""
        // No request is made without a real phone; the masked number arrives later in
        // onGetSecretPhone.
        if (techRealPhone.isNotEmpty()) {
            mOrderOperationPresenter?.httpGetSecretPhone(techRealPhone)
        }
    }

    private fun showPurchasedCommodityDialog() {
        if (FastClickUtil.isFastClick()) return
        // Passes the cached list from the last commodity request, which may be empty if that
        // request has not succeeded.
        PurchasedCommodityDialog.show(
            supportFragmentManager,
            httpCommodityList = _httpProjectCommodityList,
            serviceName = _orderDetailsBean?.projectName ?: "",
            orderNo = getOrderNo(),
            packNo = getPackNo(),
            shopName = _orderDetailsBean?.shopName ?: "",
        )
    }

    private fun jumpComplainOrder() {
        // Business type is always -1 here; businessId is -1 before details load.
        ARouter.getInstance().build("/user/activity/complainOrder")
            .withString("parameter_order_no", getOrderNo())
            .withInt(
                "parameter_business_id",
                _orderDetailsBean?.businessId ?: -1
            )
            .withInt(
                "parameter_business_type",
                -1
            )
            .navigation(this)
    }

    private fun checkApplyAfterSaleExistCommodity(commodity: OrderDetailsBean.CommodityBean? = null) {
        if (FastClickUtil.isFastClick()) return
        // A missing state counts as -1, so for NORMAL or WASH it counts as below 3.
        val orderState = _orderDetailsBean?.state ?: -1
        var afterSaleCommodity = false
        // The block applies to state 100 of any bizCode, or NORMAL and WASH states below 3. A
        // specific commodity always clears it. For example, NORMAL state 2 with item states [0, 1]
        // shows the dialog, while state 5 goes straight to the after-sale page.
        if (orderState == 100) {
            afterSaleCommodity = true
        } else {
            when (_orderDetailsBean?.bizCode) {
                "NORMAL" -> {
                    afterSaleCommodity = orderState < 3
                }
                "WASH" -> {
                    afterSaleCommodity = orderState < 3
                }
            }
        }
        if (commodity != null) {
            afterSaleCommodity = false
        }

        if (afterSaleCommodity) {
            val list = _orderDetailsBean?.orderItemDetailList ?: listOf()
            var afterSaleCommodityCount = 0
            // return@forEach only ends the current item's lambda, so the loop still visits every
            // item. Setting the count to 1 again is harmless, so the result is 1 when any item has
            // state 1.
            list.forEach {
                if (it.state == 1) {
                    afterSaleCommodityCount = 1
                    return@forEach
                }
            }
            if (list.isEmpty()) {
                afterSaleCommodityCount = 0
            }
            afterSaleCommodity = afterSaleCommodityCount > 0
        }
        // When the block applies, the dialog's two buttons only close it, and the after-sale page
        // is not opened.
        if (afterSaleCommodity) {
            CommonDialog.show(
                supportFragmentManager,
                object : CommonDialog.Companion.OnCommonDialogListener {
                    override fun onClickLeft(dialog: CommonDialog) {
                        dialog.dismiss()
                    }

                    override fun onClickRight(dialog: CommonDialog) {
                        dialog.dismiss()
                    }
                },
                "请您先将商品退款，再继续申请订单退款",
                rightText = "确定",
                rightColor = R.color.color_text_3366FD
            )
        } else {
            jumpApplyAfterSale(commodity)
        }
    }

    /*
    申请售后
     */
    private fun jumpApplyAfterSale(commodity: OrderDetailsBean.CommodityBean? = null) {
        // Maximum refundable quantity is what remains unrefunded; quantity 3 with refundQuantity 1
        // allows 2.
        val commodityBean = if (commodity == null) {
            null
        } else {
            ApplyAfterSalesExtras.Commodity(
                orderNo = commodity.subOrderNo,
                commodityId = commodity.itemId,
                commodityFee = commodity.price,
                commodityMaxRefundQuantity = commodity.quantity - commodity.refundQuantity,
                commodityName = commodity.name,
                commodityBrandName = commodity.brandName,
                commodityPhoto = commodity.photoPath,
            )
        }
        // Without loaded details, nothing opens.
        _orderDetailsBean?.run {
            val serviceList = mutableListOf<ApplyAfterSalesExtras.Sku>()
            val shop = ApplyAfterSalesExtras.Shop(
                shopName = shopName,
                distance = orderAddress?.distance,
                lon = orderAddress?.shopLon ?: 0.0,
                lat = orderAddress?.shopLat ?: 0.0,
                addressDetails = orderAddress?.shopAddrDetail,
            )
            val staff = ApplyAfterSalesExtras.Staff(
                staffName = nickName,
                staffId = businessId,
            )
            // SKUs are listed only for a whole-order request, each with quantity 1; a
            // single-commodity request sends an empty SKU list.
            if (commodityBean == null) {
                skuList?.forEach {
                    serviceList.add(
                        ApplyAfterSalesExtras.Sku(
                            orderNo = orderNo,
                            skuId = it.skuId,
                            skuQuantity = 1,
                            skuName = it.skuName
                        )
                    )
                }
            }

            val extras = ApplyAfterSalesExtras(
                projectName = projectName,
                projectDes = description,
                projectPhoto = photoPath,
                shop = shop,
                staff = staff,
                skuList = serviceList,
                commodity = commodityBean,
            )
            ARouter.getInstance().build("/user/activity/applyAfterSales")
                .withParcelable("parameter_extras_bean", extras)
                .navigation(this@OrderDetailsActivity)
        }
    }

    private fun jumpEvaluate() {
        if (FastClickUtil.isFastClick()) return
        // Names fall back to empty strings; bizCode may be passed as null.
        val shopName = _orderDetailsBean?.shopName ?: ""
        val staffName = _orderDetailsBean?.nickName ?: ""
        ARouter.getInstance().build("/user/activity/orderEvaluate")
            .withString("parameter_biz_code", _orderDetailsBean?.bizCode)
            .withString("parameter_order_no", getOrderNo())
            .withString("parameter_shop_name", shopName)
            .withString("parameter_staff_name", staffName)
            .navigation(this)
    }

    private fun jumpProjectDetails() {
        val projectId = this.projectId
        // projectId is -1 until details have loaded, so the button reports an error
        // instead of opening a blank project.
        if (projectId == -1) {
            showError("未获取到项目信息")
            return
        }
        ServiceProjectDetailsAct.start(
            this,
            projectId = projectId
        )
    }

    /*
    订单支付
     */
    private fun jumpPay(orderPlusPay: OrderPlusPayBean? = null) {
        // With no add-on bean, values come from the loaded order, or stay 0, 0 and empty if none
        // is loaded. A negative payFee is raised to 1, so -5 becomes 1, while 0 stays 0.
        // createTime is scaled from seconds to milliseconds.
        var createTime = 0L
        var payee = ""
        var orderFee = 0
        if (_orderDetailsBean == null) {
            orderFee = 0
            createTime = 0L
            payee = ""
        } else {
            orderFee = _orderDetailsBean?.payFee ?: 0
            if (orderFee < 0) {
                orderFee = 1
            }
            createTime = (_orderDetailsBean?.createTime ?: 0) * 1000L
            payee = _orderDetailsBean?.shopName ?: ""
        }
        // An add-on bean overrides the time, payee and fee, and adds its sub-order number as an
        // extra extra below.
        if (orderPlusPay != null) {
            createTime = orderPlusPay.createTime * 1000L
            payee = orderPlusPay.techName ?: ""
            orderFee = orderPlusPay.orderFee
        }
        ARouter.getInstance().build("/common/activity/confirmOrderPay")
            .withString("parameter_order_type", _orderDetailsBean?.bizCode ?: "")
            .withString("parameter_order_no", getOrderNo())
            .withString("parameter_pack_no", getPackNo())
            .withString("parameter_payee", payee)
            .withLong("parameter_order_create_time", createTime)
            .withInt("parameter_order_pay_money", orderFee)
            .withBoolean("parameter_is_jump_order_details", true)
            .apply {
                orderPlusPay?.let {
                    withString("parameter_last_order_plus_no", it.subOrderNo)
                }
            }
            .navigation(this)
    }

    private fun jumpCustomerServiceStaff() {
        ARouter.getInstance().build("/app/activity/customerServiceStaff")
            .navigation(this)
    }

    private fun toMap() {
        // No map is offered before details load; missing coordinates become 0.0.
        val bean = _orderDetailsBean ?: return
        val shopLon = bean.orderAddress?.shopLon ?: 0.0
        val shopLat = bean.orderAddress?.shopLat ?: 0.0
        ChooseMapDialogFragment().run {
            val bundle = Bundle().apply {
                putDouble(
                    "parameter_destination_latitude",
                    shopLat
                )
                putDouble(
                    "parameter_destination_longitude",
                    shopLon
                )
                putString(
                    "parameter_destination_name",
                    bean.orderAddress?.shopAddrDetail
                )
            }
            arguments = bundle
            // Inside run, javaClass refers to the dialog fragment, so the tag is that fragment's
            // class name.
            show(supportFragmentManager, javaClass.name)
        }
    }

    /**
     * Success of these operations neither shows a message nor reloads the order on this screen.
     */
    override fun onConfirmFactoryExceptionSuccess() {

    }

    override fun onDeleteOrderSuccess() {

    }

    override fun onPoliceSuccess() {

    }

    override fun onConfirmReceiveSuccess() {

    }


}
