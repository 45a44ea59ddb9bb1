/*
 * Renders the money block of an order. convert reads each fee from detailsBean, defaulting to 0,
 * and totals the commodity items and the refunded items as quantity times price. It picks a
 * discount label and hides rows whose amount is zero or whose label is empty. Every amount is then
 * written through setPriceTextValue with the money unit in front.
 */
package com.obdevel.user.ui.order.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.ui.order.help.OrderDetailsAdapterBean

/**
 *金额信息
 */
class OrderDetailsItemProviderMoney : BaseItemProvider<OrderDetailsAdapterBean>() {

    override val layoutId: Int
        get() = R.layout.list_item_order_details_item_type_money

    override val itemViewType: Int
        get() = 52419

    private val moneyUnit: String by lazy { context.resources.getString(R.string.money_unit_label) }

    override fun convert(helper: BaseViewHolder, item: OrderDetailsAdapterBean) {
        val detailsBean = item.detailsBean
        val couponFee = detailsBean?.couponFee ?: 0
        val memberDiscountFee = detailsBean?.memberDiscountFee ?: 0
        val activityDiscountFee = detailsBean?.activityDiscountFee ?: 0
        val cartCouponFee = detailsBean?.cartCouponFee ?: 0

        // Picks the first non-zero of coupon (the order's own or its share of a cart coupon),
        // member and activity.
        var discountLabel = if (couponFee + cartCouponFee > 0) "优惠券抵扣" else if (memberDiscountFee > 0) "折扣优惠" else if (activityDiscountFee > 0) "活动抵扣" else ""

        val payFee = detailsBean?.payFee ?: 0
        var orderFee = detailsBean?.orderFee ?: 0

        // The discount total adds all four kinds even though the label names only one of them;
        // e.g. coupon 100 and member 50 give the coupon label and a fee of 150.
        var discountFee = couponFee + memberDiscountFee + activityDiscountFee + cartCouponFee

        // A null list totals 0, which hides its row below.
        val commodityMoney = detailsBean?.orderItemDetailList?.sumOf{ it.quantity * it.price } ?: 0
        val commodityRefundMoney = detailsBean?.orderItemRefundList?.sumOf{ it.quantity * it.price }?:0

        // 订单类型 2：会员订单
        if (detailsBean?.orderType == 2) {
            // For member orders the label becomes 会员优惠 and the shown discount equals orderFee, so
            // the discount row is never hidden for them.
            discountLabel = "会员优惠"
            discountFee = orderFee
        }

        // The discount row hides only when the label is empty, not when discountFee is zero.
        helper.setGone(R.id.root_list_item_order_details_item_type_commodity_money,commodityMoney == 0)
            .setGone(R.id.root_list_item_order_details_item_type_commodity_refund_money,commodityRefundMoney == 0)
            .setGone(R.id.root_list_item_order_details_item_type_discount,discountLabel.isEmpty())
            .setText(R.id.tv_list_item_order_details_item_type_discount_label,discountLabel)

        // The service amount is always filled, from orderFee.
        setPriceTextValue(helper.getViewOrNull(R.id.tv_list_item_order_details_item_type_service_money),orderFee)

        setPriceTextValue(helper.getViewOrNull(R.id.tv_list_item_order_details_item_type_commodity_money),commodityMoney)
        setPriceTextValue(helper.getViewOrNull(R.id.tv_list_item_order_details_item_type_commodity_refund_money),commodityRefundMoney,true)
        setPriceTextValue(helper.getViewOrNull(R.id.tv_list_item_order_details_item_type_discount_fee),discountFee,true)
        setPriceTextValue(helper.getViewOrNull(R.id.tv_list_item_order_details_item_type_pay_fee),payFee)
    }

    /**
     * Writes the unit followed by the amount as converted by ValueUtil.moneyPointsTransition, with
     * "-" in front when showDash is set (the refund and discount rows); a missing view is skipped.
     */
    private fun setPriceTextValue(tv:AppCompatTextView?,fee: Int,showDash : Boolean = false){
        val feeStr = moneyUnit + ValueUtil.moneyPointsTransition(fee)
        tv?.text = if (showDash) "-" + feeStr else feeStr
    }
}
