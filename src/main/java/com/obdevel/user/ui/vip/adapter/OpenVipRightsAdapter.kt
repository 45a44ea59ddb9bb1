/*
 * Binds each VIP right to a grid cell that shows its icon, its name and a value line whose wording
 * depends on whether the right is a discount or a counted benefit.
 */
package com.obdevel.user.ui.vip.adapter

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.user.R
import com.obdevel.user.api.OpenVipRightsBean

class OpenVipRightsAdapter : BaseQuickAdapter<OpenVipRightsBean, BaseViewHolder>(R.layout.grid_item_open_vip_rights){

    /**
     * Pixel radius taken from the dp_5 dimension and truncated to Int; it is read once, on the
     * first bind.
     */
    private val ivRadius by lazy {
        context.resources.getDimension(R.dimen.dp_5).toInt()
    }

    fun cloneItemList(){
        data.clear()
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: OpenVipRightsBean) {
        // An skuId of -1 marks a discount right, shown with the scaled discount; any other sku
        // shows its quantity.
        val valueText = if (item.skuId == -1) {
            "\u5168\u573a${getDiscountRateStr(item.discount)}\u6298"
        } else{
            "\u514d\u8d39${item.quantity}\u6b21"
        }
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_open_vip_rights)
            ?.glideRoundLoader(view = holder.itemView, url = item.skuIcon, radius = ivRadius)
        holder.setText(R.id.tv_grid_item_open_vip_rights_title,item.skuName)
            .setText(R.id.tv_grid_item_open_vip_rights_value,valueText)
    }

    private fun getDiscountRateStr(rate: Float): String {
        // Divides by ten and drops a trailing .0, so 85 gives 8.5 and 80 gives 8.
        val value = rate / 10f
        val rateStr = value.toString()
        return if (rateStr.endsWith(".0")) {
            value.toInt().toString()
        } else {
            rateStr
        }
    }
}
