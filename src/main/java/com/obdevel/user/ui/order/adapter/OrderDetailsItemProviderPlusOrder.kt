/*
 * Binds one add-on order row of the order-details list. It reads the sub-order from item.orderSub
 * and writes its state label, apply time, fee, added minutes and reason into the row's text views.
 * The add-time block is shown only when the parent order's bizCode is "NORMAL". Each value falls
 * back to zero or an empty string when the sub-order or its field is null, so the row still binds
 * without data.
 */
package com.obdevel.user.ui.order.adapter

import android.view.View
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.OrderDetailsBean
import com.obdevel.user.ui.order.help.OrderDetailsAdapterBean

internal class OrderDetailsItemProviderPlusOrder : BaseItemProvider<OrderDetailsAdapterBean>() {

    /**
     * Resolved once from the provider's context on first use, then reused for every row this
     * provider binds.
     */
    private val moneyUnit by lazy { context.resources.getString(R.string.money_unit_label) }

    /**
     * Fixed view type by which the multi-type host adapter routes items to this provider, so it
     * has to differ from the other providers' types.
     */
    override val itemViewType: Int = 838672

    override val layoutId: Int = R.layout.list_item_order_details_item_type_plus_order

    override fun convert(helper: BaseViewHolder, item: OrderDetailsAdapterBean) {
        val orderSubDetail = item.orderSub
        // A null sub-order, a null state or any state outside 0–4 gives an empty status text.
        val stateStr = when(orderSubDetail?.state) {
            0 -> "待确认"
            1 -> "待支付"
            2 -> "已同意"
            3 -> "已拒绝"
            4 -> "技师取消"
            else -> ""
        }
        // createTime is given in seconds
        val applyTimeStr = TimeUtils.millis2String((orderSubDetail?.createTime ?: 0L) * 1000)
        // orderFee goes through moneyPointsTransition and gets the currency label in front; a null
        // fee prints as the transition of 0.
        val applyPriceStr = moneyUnit + ValueUtil.moneyPointsTransition(orderSubDetail?.orderFee ?: 0)
        // times is printed with a fixed minutes suffix, so a null value shows as 0 followed by
        // that suffix.
        val addServiceTimesStr = "${orderSubDetail?.times ?: 0}分钟"
        val applyReasonStr = orderSubDetail?.name ?: ""
        // getViewOrNull lets a layout without this block bind without failing; a null detailsBean
        // or any bizCode other than "NORMAL" hides it.
        helper.getViewOrNull<View>(R.id.root_list_item_order_details_item_type_plus_order_add_time)?.apply {
            visibility = if (item.detailsBean?.bizCode == "NORMAL") View.VISIBLE else View.GONE
        }
        // Each bind rewrites the labels as well as the values, so a recycled row keeps no text
        // from an earlier item.
        helper.setText(R.id.tv_list_item_order_details_item_type_plus_order_status, stateStr)
            .setText(R.id.tv_list_item_order_details_item_type_plus_order_apply_time_label, "申请时间:")
            .setText(R.id.tv_list_item_order_details_item_type_plus_order_apply_time, applyTimeStr)
            .setText(R.id.tv_list_item_order_details_item_type_plus_order_apply_price_label, "申请价格:")
            .setText(R.id.tv_list_item_order_details_item_type_plus_order_apply_price, applyPriceStr)
            .setText(R.id.tv_list_item_order_details_item_type_plus_order_add_time_label, "增加服务时长:")
            .setText(R.id.tv_list_item_order_details_item_type_plus_order_add_time, addServiceTimesStr)
            .setText(R.id.tv_list_item_order_details_item_type_plus_order_apply_reason_label, "申请理由:")
            .setText(R.id.tv_list_item_order_details_item_type_plus_order_apply_reason, applyReasonStr)
    }
}
