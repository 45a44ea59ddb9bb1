/*
 * Renders the order info block: convert shows the remark row only when a remark exists, fills the
 * order number and creation time, and wires the copy button to copyOrderNo, which puts the order
 * number on the clipboard and shows a toast.
 */
package com.obdevel.user.ui.order.adapter

import android.view.View
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.showToast
import com.obdevel.user.R
import com.obdevel.user.ui.order.help.OrderDetailsAdapterBean

/**
 *订单信息
 */
class OrderDetailsItemProviderOrderInfo : BaseItemProvider<OrderDetailsAdapterBean>() {

    override val layoutId: Int
        get() = R.layout.list_item_order_details_item_type_order_info

    override val itemViewType: Int
        get() = 52421

    override fun convert(helper: BaseViewHolder, item: OrderDetailsAdapterBean) {
        val detailsBean = item.detailsBean
        val remark = detailsBean?.remark ?: ""
        // createTime is in seconds and defaults to 0 when detailsBean is null; it is multiplied by
        // 1000 for millis2String below.
        val createTime = detailsBean?.createTime ?: 0L

        val rootRemark = R.id.root_list_item_order_details_item_type_order_info_remark

        helper.setGone(rootRemark, remark.isEmpty())
            .setText(R.id.tv_list_item_order_details_item_type_order_info_remark,remark)
            .setText(R.id.tv_list_item_order_details_item_type_order_info_order_no, detailsBean?.orderNo)
            .setText(R.id.tv_list_item_order_details_item_type_order_info_create_time, TimeUtils.millis2String(createTime * 1000))

        val btnCopy = helper.getViewOrNull<View>(R.id.btn_list_item_order_details_item_type_order_info_copy)
        // The listener is set on every bind, replacing the one left from the holder's previous
        // item, and captures this item's order number.
        btnCopy?.setOnClickListener { copyOrderNo(detailsBean?.orderNo) }
    }

    private fun copyOrderNo(orderNo:String?){
        // A null order number is passed on as is, under the clip label orderNoCopy.
        ClipboardUtils.copyText("orderNoCopy", orderNo)
        context.showToast("订单号已复制")
    }
}
