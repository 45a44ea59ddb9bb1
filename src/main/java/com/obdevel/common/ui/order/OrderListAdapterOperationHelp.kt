/*
 * Builds the row of action buttons for one order list entry. A public setter for common, normal or
 * WASH orders picks a per-state private method from item.state, and each of those calls
 * createOperationBtnView to inflate a button and append it to rootView in call order. Whether an
 * after-sales button appears comes from isApplyAfterSales, which checks bizCode, state, orderType
 * and the last SKU's reverseState, and outside some states a 72-hour window after finishTime.
 * Button styles are built lazily once per helper and shared by all its buttons, while click
 * lambdas read the listener properties only when tapped. Nothing here removes views, so rootView
 * must be empty before each set*OperationView call or buttons pile up.
 */
package com.obdevel.common.ui.order

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.obdevel.baselib.api.OrderListBean
import com.obdevel.common.R
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.drawable.Stroke

/**
 * One helper serves a single item. rootView may be null, in which case buttons are inflated and
 * wired but never attached.
 */
class OrderListAdapterOperationHelp(
    private val context: Context,
    private val rootView: ViewGroup?,

    private val item: OrderListBean,
) {

    companion object {
        /**
         * Values are in milliseconds: 1000 is one second, tHotTimeUnit is 60 * 60 * 1000 =
         * 3,600,000 (one hour), and tMinuteTimeUnit is 60,000 (one minute).
         */
        const val tCountDownInterval: Long = 1000
        const val tHotTimeUnit: Long = 60 * 60 * 1000
        private const val tMinuteTimeUnit: Long = 60 * 1000
    }

    /**
     * Each listener is read inside the button's click lambda, not when the button is built, so it
     * may be assigned after the set*OperationView call. A null listener makes the tap do nothing,
     * and every listener receives this helper's item.
     */
    var clickOrderCancelListener: ((item: OrderListBean) -> Unit)? = null
    var clickOrderPayListener: ((item: OrderListBean) -> Unit)? = null
    var clickApplyAfterSalesListener: ((item: OrderListBean) -> Unit)? = null
    var clickSubscribeServiceListener: ((item: OrderListBean) -> Unit)? = null
    var clickConfirmReceiveOrderListener: ((item: OrderListBean) -> Unit)? = null
    var clickOrderEvaluateListener: ((item: OrderListBean) -> Unit)? = null
    var clickFulfillOrderListener: ((item: OrderListBean) -> Unit)? = null
    var clickCancelAfterSaleListener: ((item: OrderListBean) -> Unit)? = null
    var clickRefusePlusOrderListener: ((item: OrderListBean) -> Unit)? = null
    var clickPlusOrderListener: ((item: OrderListBean) -> Unit)? = null

    // 按钮默认的背景
    private val _btnBgNormalDrawable by lazy {
        // Built on first use and then reused for every normal-style button this helper adds: 15f
        // corner radius, size 80 by 30 and a 0.5f grey stroke. It pairs with _btnNormalTextColor.
        CodeGradientDrawable.Builder(context)
            .corner(Corner.Builder(context).radius(15f))
            .size(80, height = 30)
            .stroke(
                Stroke.Builder(context)
                    .setStroke(
                        0.5f,
                        color = CodeColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_CCCCCC))
                    )
            ).build()
    }
    private val _btnNormalTextColor by lazy {
        ContextCompat.getColor(context, R.color.color_text_666666)
    }

    // 重点按钮背景
    private val _btnBgHighlightDrawable by lazy {
        // Same shape as the normal background but with the red stroke colour. It pairs with
        // _btnHighlightTextColor for the emphasised button of a state.
        CodeGradientDrawable.Builder(context)
            .corner(Corner.Builder(context).radius(15f))
            .size(80, height = 30)
            .stroke(
                Stroke.Builder(context)
                    .setStroke(
                        0.5f,
                        color = CodeColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_F14849))
                    )
            ).build()
    }
    private val _btnHighlightTextColor by lazy {
        ContextCompat.getColor(context, R.color.color_text_F14849)
    }


    /**
     * 设置通用订单的操作按钮view
     */
    fun setCommonOrderOperationView() {
        // 购物车订单只显示待付款的按钮
        if ((item.cartList?.size ?: 0) > 0) {
            // A non-empty cartList takes priority over item.state, and a null list counts as size
            // 0. Only the cancel and pay buttons are added, and the return also skips the
            // sub-order buttons below.
            setCommonOrderOperationViewState0()
            return
        }
        // Only states 0 and 100 add buttons here, but the sub-order buttons below may still
        // follow. For example, state 0 with lastSubOrderState 0 gives four buttons: cancel, pay,
        // refuse, confirm.
        when (item.state) {
            0 -> setCommonOrderOperationViewState0()
            100 -> setCommonOrderOperationViewState100()
        }

        // 最后一条子订单
        when (item.lastSubOrderState ?: -1) {
            // A null lastSubOrderState becomes -1, which matches neither branch, so no sub-order
            // buttons are added.
            0 -> {
                createOperationBtnView(rootView,
                    "拒绝加价",
                    _btnNormalTextColor,
                    _btnBgNormalDrawable,
                    clickListener = {
                        clickRefusePlusOrderListener?.invoke(item)
                    })

                // Inside this branch lastSubOrderState is 0, so the label is always 确认加价.
                createOperationBtnView(rootView,
                    if (item.lastSubOrderState?.equals(0) == true) "确认加价" else "确认支付",
                    _btnHighlightTextColor,
                    _btnBgHighlightDrawable,
                    clickListener = {
                        clickPlusOrderListener?.invoke(item)
                    })
            }
            1 -> {
                createOperationBtnView(rootView,
                    "拒绝加价",
                    _btnNormalTextColor,
                    _btnBgNormalDrawable,
                    clickListener = {
                        clickRefusePlusOrderListener?.invoke(item)
                    })

                // Here lastSubOrderState is 1, so equals(0) is false and the label is always 确认支付.
                // Both branches still send the tap to clickPlusOrderListener.
                createOperationBtnView(rootView,
                    if (item.lastSubOrderState?.equals(0) == true) "确认加价" else "确认支付",
                    _btnHighlightTextColor,
                    _btnBgHighlightDrawable,
                    clickListener = {
                        clickPlusOrderListener?.invoke(item)
                    })
            }
        }
    }

    /**
     * 商品订单-待付款-状态为0
     */
    private fun setCommonOrderOperationViewState0() {
        // 取消订单
        createOperationBtnView(rootView,
            "取消订单",
            _btnNormalTextColor,
            _btnBgNormalDrawable,
            clickListener = {
                clickOrderCancelListener?.invoke(item)
            })
        // 立即支付
        createOperationBtnView(rootView,
            "立即支付",
            _btnHighlightTextColor,
            _btnBgHighlightDrawable,
            clickListener = {
                clickOrderPayListener?.invoke(item)
            })
    }

    /**
     * 商品订单-待服务-状态为100
     */
    private fun setCommonOrderOperationViewState100() {
        // For state 100 with bizCode NORMAL or WASH, isApplyAfterSales skips the finish-time
        // window and depends only on orderType and the last SKU. Any other bizCode gives no
        // after-sales button.
        val isApplyAfterSales = isApplyAfterSales()
        // 是否可以申请售后
        if (isApplyAfterSales) {
            // Added before 预约服务 so it comes first in the row. When it is absent, 预约服务 becomes the
            // first child and gets no leading space.
            createOperationBtnView(rootView,
                "申请售后",
                _btnNormalTextColor,
                _btnBgNormalDrawable,
                clickListener = {
                    clickApplyAfterSalesListener?.invoke(item)
                })
        }

        // 预约服务
        createOperationBtnView(rootView,
            "预约服务",
            _btnHighlightTextColor,
            _btnBgHighlightDrawable,
            clickListener = {
                clickSubscribeServiceListener?.invoke(item)
            })
    }

    /**
     * 设置普通订单的操作按钮view
     */
    fun setNormalOrderOperationView() {
        // States other than 4, 5, 6 and 9 add no buttons.
        when (item.state) {
            4 -> setNormalOrderOperationViewState4()
            5 -> setNormalOrderOperationViewState5()
            6 -> setNormalOrderOperationViewState6()
            9 -> setNormalOrderOperationViewState9()
        }
    }

    /**
     * 处于待完成-状态为4
     */
    private fun setNormalOrderOperationViewState4() {
        // State 4 is exempt from the 72-hour window for NORMAL orders. Both buttons in this state
        // use the normal style.
        val isApplyAfterSales = isApplyAfterSales()
        // 是否可以申请售后
        if (isApplyAfterSales) {
            createOperationBtnView(rootView,
                "申请售后",
                _btnNormalTextColor,
                _btnBgNormalDrawable,
                clickListener = {
                    clickApplyAfterSalesListener?.invoke(item)
                })
        }

        // 确认完成
        createOperationBtnView(rootView,
            "确认完成",
            _btnNormalTextColor,
            _btnBgNormalDrawable,
            clickListener = {
                clickFulfillOrderListener?.invoke(item)
            })
    }


    /**
     * 处于待评价-状态为5
     */
    private fun setNormalOrderOperationViewState5() {
        // State 5 is not exempt, so after-sales also needs the current time to be within 72 hours
        // after finishTime, besides passing the orderType and SKU checks.
        val isApplyAfterSales = isApplyAfterSales()
        // 是否可以申请售后
        if (isApplyAfterSales) {
            createOperationBtnView(rootView,
                "申请售后",
                _btnNormalTextColor,
                _btnBgNormalDrawable,
                clickListener = {
                    clickApplyAfterSalesListener?.invoke(item)
                })
        }

        // 去评价
        createOperationBtnView(rootView,
            "评价",
            _btnHighlightTextColor,
            _btnBgHighlightDrawable,
            clickListener = {
                clickOrderEvaluateListener?.invoke(item)
            })
    }

    /**
     * 普通订单-状态为6
     */
    private fun setNormalOrderOperationViewState6() {
        // This state adds no button at all when isApplyAfterSales is false.
        val isApplyAfterSales = isApplyAfterSales()
        // 是否可以申请售后
        if (isApplyAfterSales) {
            createOperationBtnView(rootView,
                "申请售后",
                _btnNormalTextColor,
                _btnBgNormalDrawable,
                clickListener = {
                    clickApplyAfterSalesListener?.invoke(item)
                })
        }

    }


    /**
     * 处于售后状态-状态为9
     */
    private fun setNormalOrderOperationViewState9() {
        // 取消售后
        createOperationBtnView(rootView,
            "取消售后",
            _btnHighlightTextColor,
            _btnBgHighlightDrawable,
            clickListener = {
                // 取消售后
                clickCancelAfterSaleListener?.invoke(item)
            })

    }


    /**
     * 设置WASH订单的操作按钮view
     */
    fun setWashOrderOperationView() {
        // States other than 9, 10 and 11 add no buttons.
        when (item.state) {
            9 -> setWashOrderOperationViewState9()
            10 -> setWashOrderOperationViewState10()
            11 -> setWashOrderOperationViewState11()
        }
    }

    /**
     * WASH订单-状态为9
     */
    private fun setWashOrderOperationViewState9() {
        // For bizCode WASH, state 9 skips the 72-hour window. For bizCode NORMAL the same state is
        // not exempt.
        val isApplyAfterSales = isApplyAfterSales()
        // 是否可以申请售后
        if (isApplyAfterSales) {
            createOperationBtnView(rootView,
                "申请售后",
                _btnNormalTextColor,
                _btnBgNormalDrawable,
                clickListener = {
                    clickApplyAfterSalesListener?.invoke(item)
                })
        }

        createOperationBtnView(rootView,
            "确认收件",
            _btnHighlightTextColor,
            _btnBgHighlightDrawable,
            clickListener = {
                clickConfirmReceiveOrderListener?.invoke(item)
            })
    }

    /**
     * 处于待评价状态-状态为10
     */
    private fun setWashOrderOperationViewState10() {
        // State 10 applies the 72-hour window after finishTime.
        val isApplyAfterSales = isApplyAfterSales()
        // 是否可以申请售后
        if (isApplyAfterSales) {
            createOperationBtnView(rootView,
                "申请售后",
                _btnNormalTextColor,
                _btnBgNormalDrawable,
                clickListener = {
                    clickApplyAfterSalesListener?.invoke(item)
                })
        }

        // 评价
        createOperationBtnView(rootView,
            "评价",
            _btnHighlightTextColor,
            _btnBgHighlightDrawable,
            clickListener = {
                clickOrderEvaluateListener?.invoke(item)
            })
    }

    /**
     * WASH订单-状态为11
     */
    private fun setWashOrderOperationViewState11() {
        // As with normal state 6, this state can end up with no button.
        val isApplyAfterSales = isApplyAfterSales()
        // 是否可以申请售后
        if (isApplyAfterSales) {
            createOperationBtnView(rootView,
                "申请售后",
                _btnNormalTextColor,
                _btnBgNormalDrawable,
                clickListener = {
                    clickApplyAfterSalesListener?.invoke(item)
                })
        }
    }


    /**
     * 是否可以申请售后
     */
    private fun isApplyAfterSales(): Boolean {
        // Checks run in order: bizCode, then state, then the finish-time window outside the exempt
        // states, then orderType 2, which always denies, then the last SKU. Any bizCode other than
        // NORMAL and WASH, including null, returns false.
        return when (item.bizCode) {
            "NORMAL" -> {
                // States 4 and 100 bypass the time check for NORMAL orders.
                if (item.state == 4 || item.state == 100) {
                    if (item.orderType == 2) {
                        false
                    } else {
                        val sellerSkuList = item.skuList
                        val itemSkuBean = sellerSkuList?.lastOrNull()
                        // Denies only when the list is non-empty and its last element's
                        // reverseState is 503. A null or empty skuList, a null last element or any
                        // other reverseState allows after-sales, and earlier SKUs are not looked
                        // at.
                        !(sellerSkuList?.isNotEmpty() == true && itemSkuBean?.reverseState != null && itemSkuBean.reverseState == 503)
                    }
                } else {
                    // A null finishTime becomes 0, which puts the deadline 259,200,000 ms after
                    // the epoch. That moment has already passed, so the result is false.
                    val finishTime = item.finishTime ?: 0L
                    // finishTime is in seconds; times 1000 gives milliseconds, and 259,200,000 ms
                    // is 72 hours. Example: finishTime 1,700,000,000 gives a deadline of
                    // 1,700,259,200,000 ms, and from that moment on the result is false.
                    if ((finishTime * 1000) + 259200000 <= System.currentTimeMillis()) {
                        false
                    } else {
                        if (item.orderType == 2) {
                            false
                        } else {
                            val sellerSkuList = item.skuList
                            val itemSkuBean = sellerSkuList?.lastOrNull()
                            !(sellerSkuList?.isNotEmpty() == true && itemSkuBean?.reverseState != null && itemSkuBean.reverseState == 503)
                        }
                    }
                }
            }
            "WASH" -> {
                // For WASH the exempt states are 9 and 100. The rest of this branch repeats the
                // NORMAL logic.
                if (item.state == 9 || item.state == 100) {
                    if (item.orderType == 2) {
                        false
                    } else {
                        val sellerSkuList = item.skuList
                        val itemSkuBean = sellerSkuList?.lastOrNull()
                        !(sellerSkuList?.isNotEmpty() == true && itemSkuBean?.reverseState != null && itemSkuBean.reverseState == 503)
                    }
                } else {
                    val finishTime = item.finishTime ?: 0L
                    if ((finishTime * 1000) + 259200000 <= System.currentTimeMillis()) {
                        false
                    } else {
                        if (item.orderType == 2) {
                            false
                        } else {
                            val sellerSkuList = item.skuList
                            val itemSkuBean = sellerSkuList?.lastOrNull()
                            !(sellerSkuList?.isNotEmpty() == true && itemSkuBean?.reverseState != null && itemSkuBean.reverseState == 503)
                        }
                    }
                }
            }
            else -> {
                // Unknown or null bizCode never allows after-sales.
                false
            }
        }
    }

    /**
     * 创建并添加操作按钮
     */
    @SuppressLint("InflateParams")
    private fun createOperationBtnView(
        vg: ViewGroup?,
        textStr: String,
        @ColorInt textColor: Int,
        bgDrawable: CodeGradientDrawable,
        clickListener: View.OnClickListener
    ) {
        // Inflated with a null parent, so layout params on the layout's root are not applied.
        // addView below then supplies the parent's default params.
        val topView = LayoutInflater.from(context).inflate(R.layout.view_list_item_order_list_operation_child, null, false)
        val leftSpaceView = topView.findViewById<Space>(R.id.space_view_list_item_order_list_operation_child)
        // The spacer is hidden for the first button (vg has no children yet, or vg is null) and
        // shown for each later one, so gaps appear only between buttons. This relies on running
        // before addView and on rootView starting empty.
        leftSpaceView.visibility = if ((vg?.childCount ?: 0) <= 0) View.GONE else View.VISIBLE
        val textView = topView.findViewById<AppCompatTextView>(R.id.tv_view_list_item_order_list_operation_child)
        textView.text = textStr
        textView.setTextColor(textColor)
        // The same lazily built drawable instance may be set on several buttons of this helper.
        textView.background = bgDrawable
        textView.setOnClickListener(clickListener)
        // When vg is null the inflated view is simply dropped.
        vg?.addView(topView)
    }
}
