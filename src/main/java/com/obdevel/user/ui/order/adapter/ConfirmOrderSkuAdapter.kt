/*
 * Binds each child SKU of a confirm-order project to a row showing its name and its quantity
 * prefixed with "x".
 */
package com.obdevel.user.ui.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.user.R
import com.obdevel.user.api.ConfirmRenderOrderBean

/**
 * @Description : 确认订单项目子sku 适配器
 */
class ConfirmOrderSkuAdapter : BaseQuickAdapter<ConfirmRenderOrderBean.Sku, BaseViewHolder>(R.layout.list_item_view_confirm_order_project_child_sku, null) {

    override fun convert(holder: BaseViewHolder, item: ConfirmRenderOrderBean.Sku) {
        // Quantity 3 shows as "x3".
        val number = "x${item.quantity}"

        holder.setText(R.id.tv_list_item_view_confirm_order_project_child_sku_name, item.name)/** 项目名称 */
                .setText(R.id.tv_list_item_view_confirm_order_project_child_sku_number, number)/** 服务项目数量 */
    }
}
