package com.obdevel.user.ui.order.adapter

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.user.R
import com.obdevel.user.ui.order.help.OrderDetailsAdapterBean

/**
 *不可接单原因
 */
class OrderDetailsItemProviderRefusedReason : BaseItemProvider<OrderDetailsAdapterBean>() {

    override val layoutId: Int
        get() = R.layout.list_item_order_details_item_type_refused_reason

    override val itemViewType: Int
        get() = 52422

    /**
     * The details carry no field of their own for the reason; the shop's words come in description,
     * and the order's remark is the fallback.
     */
    override fun convert(helper: BaseViewHolder, item: OrderDetailsAdapterBean) {
        val detailsBean = item.detailsBean
        val reason = detailsBean?.description?.takeIf { it.isNotEmpty() } ?: detailsBean?.remark ?: ""
        helper.setText(R.id.tv_list_item_order_details_item_type_refused_reason_content, reason)
    }
}
