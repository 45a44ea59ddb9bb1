/*
 * Builds the bottom action bar of an order details screen as a row of inflated buttons. Which
 * buttons appear depends on the order's business code, its state, whether after-sale is allowed
 * and whether an add-on sub-order is pending. setCommonBottomOperationView must run first: it
 * stores the container and three fixed buttons, clears the container and adds the buttons shared
 * by states 0 and 100. setWashBottomOperationView or setNormalBottomOperationView then append
 * state-specific buttons, and createOrderPlus may finally replace all of them with add-on actions.
 * Each button goes through createOperationBtnView, and its tap reads a callback field that the
 * setClick methods fill.
 */
package com.obdevel.user.ui.order.help

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.drawable.Stroke
import com.obdevel.user.R
import com.obdevel.user.api.OrderDetailsBean
import com.obdevel.user.api.ProjectCommodityBean
import com.obdevel.user.ui.order.OrderDetailsActivity

/**
 * <pre>
 *     desc   :订单详情界面底部操作栏帮助类
 * </pre>
 */
class OrderDetailsUiOperationHelp(private val activity: OrderDetailsActivity) {

    // <editor-fold defaultstate="collapsed" desc="初始化数据">
    /** 根布局 */
    private var _rootOperationView: ViewGroup? = null

    /** 联系按钮 */
    private var _btnOperationContact: View? = null

    /** 联系客服按钮 */
    private var _btnOperationCustomerServiceStaff: View? = null

    /** 投诉按钮 */
    private var _btnOperationComplain: View? = null

    /** 普通按钮背景色 */
    private val _btnBgNormalDrawable: CodeGradientDrawable by lazy {
        // Built on first access and then reused as the background of every plain button. The
        // highlight drawable below differs only in its stroke color resource.
        val strokeColor = ContextCompat.getColor(activity, R.color.color_CCCCCC)
        CodeGradientDrawable.Builder(activity)
            .corner(Corner.Builder(activity).radius(4f))
            .size(width = 100, height = 45)
            .stroke(
                Stroke.Builder(activity).setStroke(
                    0.5f,
                    color = CodeColorStateList.valueOf(strokeColor)
                )
            )
            .build()
    }

    /** 普通按钮文字颜色 */
    private val _btnNormalTextColor: Int by lazy {
        ContextCompat.getColor(activity, R.color.color_text_666666)
    }

    /** 高亮按钮背景色 */
    private val _btnBgHighlightDrawable: CodeGradientDrawable by lazy {
        // Used for the emphasized action of each pair, which is always added after the optional
        // plain button.
        val strokeColor = ContextCompat.getColor(activity, R.color.color_F14849)
        CodeGradientDrawable.Builder(activity)
            .corner(Corner.Builder(activity).radius(4f))
            .size(width = 100, height = 45)
            .stroke(
                Stroke.Builder(activity).setStroke(
                    0.5f,
                    color = CodeColorStateList.valueOf(strokeColor)
                )
            )
            .build()
    }

    /** 高亮按钮文字颜色 */
    private val _btnHighlightTextColor: Int by lazy {
        ContextCompat.getColor(activity, R.color.color_text_F14849)
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="设置点击回调">
    /** 点击联系 */
    private var _clickContact: (() -> Unit)? = null

    /**
     * Each setter only stores the callback. Buttons read the field when tapped, so a setter called
     * after the buttons are built still takes effect. A callback that is never set makes the tap
     * do nothing.
     */
    fun setClickContact(listener: () -> Unit) {
        this._clickContact = listener
    }

    /** 点击客服 */
    private var _clickCustomerServiceStaff: (() -> Unit)? = null

    fun setClickCustomerServiceStaff(listener: () -> Unit) {
        this._clickCustomerServiceStaff = listener
    }

    /** 点击投诉 */
    private var _clickComplain: (() -> Unit)? = null

    fun setClickComplain(listener: () -> Unit) {
        this._clickComplain = listener
    }

    /** 点击取消订单 */
    private var _clickOrderCancel: (() -> Unit)? = null

    fun setClickOrderCancel(listener: () -> Unit) {
        this._clickOrderCancel = listener
    }

    /** 点击支付 */
    private var _clickPay: (() -> Unit)? = null

    fun setClickPay(listener: () -> Unit) {
        this._clickPay = listener
    }

    /** 点击申请售后 */
    private var _clickApplyAfterSale: (() -> Unit)? = null

    fun setClickApplyAfterSale(listener: () -> Unit) {
        this._clickApplyAfterSale = listener
    }

    /** 点击商品加购 */
    private var _clickPlusBuyCommodity: (() -> Unit)? = null

    fun setClickPlusBuyCommodity(listener: () -> Unit) {
        this._clickPlusBuyCommodity = listener
    }

    /** 点击拒绝加单 */
    private var _clickRefuseOrderPlus: (() -> Unit)? = null

    fun setClickRefuseOrderPlus(listener: () -> Unit) {
        this._clickRefuseOrderPlus = listener
    }

    /** 点击确认加单 */
    private var _clickAgreeOrderPlus: (() -> Unit)? = null

    fun setClickAgreeOrderPlus(listener: () -> Unit) {
        this._clickAgreeOrderPlus = listener
    }

    /** 点击确认完成 */
    private var _clickAffirmAccomplish: (() -> Unit)? = null

    fun setClickAffirmAccomplish(listener: () -> Unit) {
        this._clickAffirmAccomplish = listener
    }

    /** 点击评价 */
    private var _clickEvaluate: (() -> Unit)? = null

    fun setClickEvaluate(listener: () -> Unit) {
        this._clickEvaluate = listener
    }

    /** 点击再来一单 */
    private var _clickRecurOrder: (() -> Unit)? = null

    fun setClickRecurOrder(listener: () -> Unit) {
        this._clickRecurOrder = listener
    }

    /** 点击取消售后 */
    private var _clickCancelAfterSale: (() -> Unit)? = null

    fun setClickCancelAfterSale(listener: () -> Unit) {
        this._clickCancelAfterSale = listener
    }

    /** 点击预约服务 */
    private var _clickSubscribeService: (() -> Unit)? = null

    fun setClickSubscribeService(listener: () -> Unit) {
        this._clickSubscribeService = listener
    }

    /** 点击确认异常 */
    private var _clickConfirmException: (() -> Unit)? = null

    fun setClickConfirmException(listener: () -> Unit) {
        this._clickConfirmException = listener
    }

    /** 点击确认收件 */
    private var _clickConfirmReceipt: (() -> Unit)? = null

    fun setClickConfirmReceipt(listener: () -> Unit) {
        this._clickConfirmReceipt = listener
    }

    /** 点击改约时间 */
    private var _clickChangeReverTime: (() -> Unit)? = null

    fun setClickChangeReverTime(listener: () -> Unit) {
        this._clickChangeReverTime = listener
    }
    // </editor-fold>

    /**
     * 是否能申请售后
     *
     * orderType 不为2，且最后一个商品的 reverseState 不为503；
     * 部分状态下还需在完成时间起72小时内
     */
    private fun isApplyAfterSales(
        entity: OrderDetailsBean?
    ): Boolean {
        // A missing entity or finishTime becomes 0 seconds. The 72-hour window below has then
        // already passed, so only the states exempt from the window can still allow after-sale.
        val completionTime = entity?.finishTime ?: 0L
        //干洗订单
        if (entity?.bizCode == "NORMAL") {
            // 判断是否能申请售后
            return when (entity.state) {
                // Dry-cleaning orders in state 4 or 100 have no time limit. The order only must
                // not have orderType 2, and the last SKU's reverseState must not be 503; that test
                // also passes when skuList is null or empty.
                4, 100 -> {
                    entity.orderType != 2 && entity.skuList?.lastOrNull()?.reverseState != 503
                }
                else -> {
                    // 完成时间(秒)起72小时内
                    val currentTimeMillis = System.currentTimeMillis()
                    // finishTime is in seconds, so it is scaled to milliseconds before 259,200,000
                    // ms (72 hours) is added. For example, finishTime 1,000 gives 1,000,000 +
                    // 259,200,000 = 260,200,000. After-sale is offered only while the current time
                    // is below that value.
                    val responsesTime: Long = completionTime * 1000 + 3 * 24 * 60 * 60 * 1000
                    entity.orderType != 2 && entity.skuList?.lastOrNull()?.reverseState != 503
                            && responsesTime > currentTimeMillis
                }
            }
        }
        //洗鞋订单
        if (entity?.bizCode == "WASH") {
            // 判断是否能申请售后
            return when (entity.state) {
                // Shoe-washing orders follow the same rules, but here the states exempt from the
                // time limit are 9 and 100.
                9, 100 -> {
                    entity.orderType != 2 && entity.skuList?.lastOrNull()?.reverseState != 503
                }
                else -> {
                    // 完成时间(秒)起72小时内
                    val currentTimeMillis = System.currentTimeMillis()
                    val responsesTime: Long = completionTime * 1000 + 3 * 24 * 60 * 60 * 1000
                    entity.orderType != 2 && entity.skuList?.lastOrNull()?.reverseState != 503
                            && responsesTime > currentTimeMillis
                }
            }
        }
        // Any other bizCode, including null, never allows after-sale.
        return false
    }

    /**
     * 刷新公共订单状态底部操作view
     */
    fun setCommonBottomOperationView(
        vg: ViewGroup,
        btnContact: View,
        btnCustomerServiceStaff: View,
        btnComplain: View,
        bean: OrderDetailsBean?
    ) {
        // These references are kept so that the state builders, clearBtnViews and createOrderPlus
        // all work on the same container. Until this has run, the wash and normal builders add
        // nothing visible.
        this._rootOperationView = vg
        this._btnOperationContact = btnContact
        this._btnOperationCustomerServiceStaff = btnCustomerServiceStaff
        this._btnOperationComplain = btnComplain
        // 联系
        this._btnOperationContact?.apply {
            // Shown only when techRealPhone is a non-empty string. Null is treated as empty, so
            // the button is hidden.
            visibility = if ((bean?.techRealPhone ?: "").isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setOnClickListener {
                _clickContact?.invoke()
            }
        }
        // 联系客服
        this._btnOperationCustomerServiceStaff?.apply {
            setOnClickListener {
                _clickCustomerServiceStaff?.invoke()
            }
        }
        // 投诉
        this._btnOperationComplain?.apply {
            // Always hidden here whatever the order, though its click listener is still wired.
            visibility = View.GONE
            setOnClickListener {
                _clickComplain?.invoke()
            }
        }
        // 创建操作Btn
        clearBtnViews()
        // The container is emptied first so that repeated refreshes do not stack buttons. Only
        // states 0 and 100 get shared buttons; any other state leaves the row empty for the
        // business-specific builders.
        when (bean?.state) {
            // ">取消订单" ">支付"
            0 -> {
                createCommonState0()
            }
            // ">申请售后" ">预约服务"
            100 -> {
                createCommonState100(bean)
            }
        }
    }

    /**
     * 刷新洗鞋订单状态底部操作view
     */
    fun setWashBottomOperationView(
        bean: OrderDetailsBean?
    ) {
        // Appends to whatever the common step left. States that are not listed add nothing.
        when (bean?.state) {
            // 洗鞋 ">申请售后" ">商品加购"
            1 -> {
                createWashState1(bean)
            }
            // 洗鞋 ">确认异常"
            5, 6 -> {
                createWashState5Or6(bean)
            }
            // 洗鞋 ">申请售后" ">确认收件"
            9 -> {
                createWashState9(bean)
            }
            // 洗鞋 ">申请售后" ">评价"
            10 -> {
                createWashState10(bean)
            }
            // 洗鞋 ">申请售后" ">再来一单"
            11 -> {
                createWashState11(bean)
            }
        }
        // Must stay last: when it acts it clears the container, which removes the state buttons
        // added just above.
        createOrderPlus(bean)
    }

    /**
     * 刷新干洗订单状态底部操作view
     */
    fun setNormalBottomOperationView(
        bean: OrderDetailsBean?
    ) {
        // Same pattern as the wash variant, keyed on the dry-cleaning state values. These share
        // numbers with the wash states but map to different buttons.
        when (bean?.state) {
            // 干洗 ">申请售后" ">改约时间"
            2 -> {
                createNormalState2(entity = bean)
            }
            // 干洗 ">商品加购"
            3 -> {
                createNormalState3()
            }
            // 干洗 ">申请售后" ">确认完成"
            4 -> {
                createNormalState4(bean)
            }
            // 干洗 ">申请售后" ">评价"
            5 -> {
                createNormalState5(bean)
            }
            // 干洗 ">申请售后" ">再来一单"
            6 -> {
                createNormalState6(bean)
            }
            // 干洗 ">取消售后"
            9 -> {
                createNormalState9()
            }
        }
        createOrderPlus(bean)
    }

    /** 清除所有按钮view */
    fun clearBtnViews() {
        // Only empties the stored container. Before setCommonBottomOperationView has run, there is
        // nothing to clear.
        this._rootOperationView?.run {
            removeAllViews()
        }
    }

    /**
     * 创建 通用 ">取消订单" ">支付"
     */
    private fun createCommonState0() {
        // Both buttons are added unconditionally. The plain cancel button comes first, so it gets
        // no leading spacer, while the pay button gets one.
        createOperationBtnView("取消订单", _btnBgNormalDrawable, _btnNormalTextColor) {
            _clickOrderCancel?.invoke()
        }
        createOperationBtnView("支付", _btnBgHighlightDrawable, _btnHighlightTextColor) {
            _clickPay?.invoke()
        }
    }

    /**
     * 创建 洗鞋 ">申请售后" ">商品加购"
     */
    private fun createWashState1(entity: OrderDetailsBean?) {
        // The after-sale button is optional and added first. When it is skipped, the highlighted
        // action becomes the first child and, unless the common step already added buttons, is
        // laid out without a spacer.
        if (isApplyAfterSales(entity)) {
            createOperationBtnView("申请售后", _btnBgNormalDrawable, _btnNormalTextColor) {
                _clickApplyAfterSale?.invoke()
            }
        }
        // In wash state 1 this button is added whether or not after-sale is allowed.
        createOperationBtnView("商品加购", _btnBgHighlightDrawable, _btnHighlightTextColor) {
            _clickPlusBuyCommodity?.invoke()
        }
    }

    /**
     * 创建 洗鞋-确认异常
     */
    private fun createWashState5Or6(entity: OrderDetailsBean?) {
        //当exceptionState=101和exceptionState=201的时候，显示确认异常按钮
        if (entity?.orderFactoryException?.exceptionState == 101
            || entity?.orderFactoryException?.exceptionState == 201
        ) {
            // Only exception states 101 and 201 produce a button. Otherwise states 5 and 6 leave
            // the bar as the common step left it.
            createOperationBtnView("确认异常", _btnBgHighlightDrawable, _btnHighlightTextColor) {
                _clickConfirmException?.invoke()
            }
        }
    }

    /**
     * 创建 洗鞋 ">申请售后" ">确认收件"
     */
    private fun createWashState9(entity: OrderDetailsBean?) {
        if (isApplyAfterSales(entity)) {
            createOperationBtnView("申请售后", _btnBgNormalDrawable, _btnNormalTextColor) {
                _clickApplyAfterSale?.invoke()
            }
        }
        createOperationBtnView("确认收件", _btnBgHighlightDrawable, _btnHighlightTextColor) {
            _clickConfirmReceipt?.invoke()
        }
    }

    /**
     * 创建 洗鞋 ">申请售后" ">评价"
     */
    private fun createWashState10(entity: OrderDetailsBean?) {
        if (isApplyAfterSales(entity)) {
            createOperationBtnView("申请售后", _btnBgNormalDrawable, _btnNormalTextColor) {
                _clickApplyAfterSale?.invoke()
            }
        }
        createOperationBtnView("评价", _btnBgHighlightDrawable, _btnHighlightTextColor) {
            _clickEvaluate?.invoke()
        }
    }

    /**
     * 创建 洗鞋 ">申请售后" ">再来一单"
     */
    private fun createWashState11(entity: OrderDetailsBean?) {
        if (isApplyAfterSales(entity)) {
            createOperationBtnView("申请售后", _btnBgNormalDrawable, _btnNormalTextColor) {
                _clickApplyAfterSale?.invoke()
            }
        }
        createOperationBtnView("再来一单", _btnBgHighlightDrawable, _btnHighlightTextColor) {
            _clickRecurOrder?.invoke()
        }
    }

    /**
     * 创建 干洗 ">申请售后" ">改约时间"
     */
    private fun createNormalState2(entity: OrderDetailsBean?) {
        if (isApplyAfterSales(entity)) {
            createOperationBtnView("申请售后", _btnBgNormalDrawable, _btnNormalTextColor) {
                _clickApplyAfterSale?.invoke()
            }
        }
        createOperationBtnView("改约时间", _btnBgHighlightDrawable, _btnHighlightTextColor) {
            _clickChangeReverTime?.invoke()
        }
    }

    /**
     * 创建 干洗 ">商品加购"
     */
    private fun createNormalState3() {
        // Added only when the container is still empty. In dry-cleaning state 3 this button
        // therefore never sits beside buttons created earlier in the same refresh.
        if ((_rootOperationView?.childCount ?: 0) == 0) {
            createOperationBtnView("商品加购", _btnBgHighlightDrawable, _btnHighlightTextColor) {
                _clickPlusBuyCommodity?.invoke()
            }
        }
    }

    /**
     * 创建 干洗 ">申请售后" ">确认完成"
     */
    private fun createNormalState4(entity: OrderDetailsBean?) {
        if (isApplyAfterSales(entity)) {
            createOperationBtnView("申请售后", _btnBgNormalDrawable, _btnNormalTextColor) {
                _clickApplyAfterSale?.invoke()
            }
        }
        createOperationBtnView("确认完成", _btnBgHighlightDrawable, _btnHighlightTextColor) {
            _clickAffirmAccomplish?.invoke()
        }
    }

    /**
     * 创建 干洗 ">申请售后" ">评价"
     */
    private fun createNormalState5(entity: OrderDetailsBean?) {
        if (isApplyAfterSales(entity)) {
            createOperationBtnView("申请售后", _btnBgNormalDrawable, _btnNormalTextColor) {
                _clickApplyAfterSale?.invoke()
            }
        }
        createOperationBtnView("评价", _btnBgHighlightDrawable, _btnHighlightTextColor) {
            _clickEvaluate?.invoke()
        }
    }

    /**
     * 创建 干洗 ">申请售后" ">再来一单"
     */
    private fun createNormalState6(entity: OrderDetailsBean?) {
        if (isApplyAfterSales(entity)) {
            createOperationBtnView("申请售后", _btnBgNormalDrawable, _btnNormalTextColor) {
                _clickApplyAfterSale?.invoke()
            }
        }
        createOperationBtnView("再来一单", _btnBgHighlightDrawable, _btnHighlightTextColor) {
            _clickRecurOrder?.invoke()
        }
    }

    /**
     * 创建 干洗 ">取消售后"
     */
    private fun createNormalState9() {
        // Dry-cleaning state 9 shows only this button and skips the after-sale check.
        createOperationBtnView("取消售后", _btnBgHighlightDrawable, _btnHighlightTextColor) {
            _clickCancelAfterSale?.invoke()
        }
    }


    /**
     * 创建 通用 ">申请售后" ">预约服务"
     */
    private fun createCommonState100(entity: OrderDetailsBean?) {
        // Same optional after-sale pattern as the other states. isApplyAfterSales exempts state
        // 100 from the 72-hour window for both business codes, so only orderType and reverseState
        // decide here.
        if (isApplyAfterSales(entity)) {
            createOperationBtnView("申请售后", _btnBgNormalDrawable, _btnNormalTextColor) {
                _clickApplyAfterSale?.invoke()
            }
        }
        createOperationBtnView("预约服务", _btnBgHighlightDrawable, _btnHighlightTextColor) {
            _clickSubscribeService?.invoke()
        }
    }

    /**
     * 创建 加单相关操作
     */
    private fun createOrderPlus(entity: OrderDetailsBean?) {
        //存在加单且lastSubOrderState为0或1时，替换为加单操作按钮
        val lastSubOrderState = entity?.lastSubOrderState ?: -1
        // Acts only when sub-orders exist and lastSubOrderState is 0 or 1. A null state becomes -1
        // and, like 2, returns early, which keeps the state buttons.
        if (entity?.orderSubDetailList.isNullOrEmpty() || (lastSubOrderState != 0 && lastSubOrderState != 1)) {
            return
        }
        // Clearing drops every button added for the order state. While an add-on is pending, the
        // bar shows only the two add-on actions.
        clearBtnViews()
        createOperationBtnView("拒绝加单", _btnBgNormalDrawable, _btnNormalTextColor) {
            _clickRefuseOrderPlus?.invoke()
        }
        // State 0 labels the confirm action "确认加单" and state 1 labels it "确认支付". Both labels
        // trigger the same agree callback.
        createOperationBtnView(
            if (lastSubOrderState == 0) "确认加单" else "确认支付",
            _btnBgHighlightDrawable,
            _btnHighlightTextColor
        ) {
            _clickAgreeOrderPlus?.invoke()
        }
    }

    /**
     * 创建操作btn视图
     */
    @SuppressLint("InflateParams")
    fun createOperationBtnView(
        textStr: String,
        bgDrawable: CodeGradientDrawable,
        textColor: Int,
        clickListener: View.OnClickListener,
    ) {
        // Inflated without a parent and attached at the end. The layout must contain the Space and
        // text view ids that are looked up next.
        val llBtnView =
            LayoutInflater.from(activity).inflate(R.layout.view_order_details_bottom_operation_child, null, false)
        val svt = llBtnView.findViewById<Space>(R.id.space_view_order_details_bottom_operation_child)
        // The spacer shows only when the container already holds a child. With two calls, the
        // first button has no gap and the second has one. This relies on each button being added
        // before the next one is built.
        svt.visibility = if ((_rootOperationView?.childCount ?: 0) > 0) View.VISIBLE else View.GONE
        val btn = llBtnView.findViewById<AppCompatTextView>(R.id.tv_view_order_details_bottom_operation_child)
        btn.text = textStr
        btn.background = bgDrawable
        btn.setTextColor(textColor)
        btn.setOnClickListener(clickListener)

        // If setCommonBottomOperationView has not run, the container is null and the inflated
        // button is simply discarded.
        _rootOperationView?.addView(llBtnView)
    }

    /**
     * 更新购买商品按钮显示隐藏
     */
    fun updatePurchasedCommodityBtnVisibility(httpProjectCommodityList: List<ProjectCommodityBean>) {
        // Nothing changes while the purchasable list has items. Only an empty list leads to
        // removing the add-on purchase button.
        if (httpProjectCommodityList.isNotEmpty()) {
            return
        }
        (activity.findViewById<ViewGroup>(R.id.root_view_order_details_bottom_operation_right_btn))
            ?.apply {
                // An empty container, or no container found by that id in the activity, leaves the
                // bar untouched.
                if (childCount <= 0) {
                    return
                }
                // Scans the children in order. Each LinearLayoutCompat wrapper is searched for a
                // text view whose text equals the "商品加购" label set by createOperationBtnView;
                // other child types are skipped.
                for (index in 0 until childCount) {
                    val llBtnView = getChildAt(index)
                    if (llBtnView !is LinearLayoutCompat) {
                        continue
                    }
                    if (llBtnView.childCount <= 0) {
                        continue
                    }
                    for (j in 0 until llBtnView.childCount) {
                        val item = llBtnView.getChildAt(j)
                        if (item is AppCompatTextView) {
                            if (item.text.toString() == "商品加购") {
                                // Removes at most one wrapper and leaves both loops at once, so
                                // the outer index is never used after the removal shifts the
                                // remaining children.
                                removeViewAt(index)
                                return@apply
                            }
                        }
                    }
                }
            }
    }
}
