/*
 * Shows a grid of commodities where the user picks at most one, keeping the selection in each
 * bean's own isSelect flag rather than in the adapter. clickCommodityItem flips these flags and
 * refreshes only the rows it touched. getSelectPosition and selectCommodityItem read the flags
 * back by scanning the data. convert turns each flag into highlight colours, a selection marker
 * and a price label, and wires a zoom button that opens the photo in an image viewer.
 */
package com.obdevel.user.dialog.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draggable.library.extension.ImageViewerHelper
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.ProjectCommodityBean

class CommodityChooseAdapter(
    private val isShowPrice: Boolean = true
) : BaseQuickAdapter<ProjectCommodityBean, BaseViewHolder>(R.layout.grid_item_choose_commodity) {

    /**
     * Resolved on first use and then reused for every price label bound afterwards.
     */
    private val moneyUnit by lazy {
        context.resources.getString(R.string.money_unit_label)
    }

    fun clickCommodityItem(position: Int) {
        val item = getItem(position)
        // Tapping the selected item again deselects it and leaves nothing selected.
        if (item.isSelect) {
            item.isSelect = false
            notifyItemChanged(position)
            return
        }
        // The lookup runs while the tapped item is still unselected, so it can only find another
        // row. Only the first selected row found is cleared, so the selection stays single only if
        // the data starts with at most one selected item.
        val selectPosition = getSelectPosition()
        if (selectPosition != -1) {
            // 如果之前有选中商品，先清除选中状态
            getItem(selectPosition).isSelect = false
            notifyItemChanged(selectPosition)
        }
        // 设置当前 item 为选中
        getItem(position).isSelect = true
        notifyItemChanged(position)
    }

    /**
     * Null when no item is flagged.
     */
    val selectCommodityItem: ProjectCommodityBean? get() {
        val selectPosition = getSelectPosition()
        if (selectPosition == -1) {
            return null
        }
        return getItem(selectPosition)
    }

    fun getSelectPosition(): Int {
        // When the data is empty the range 0..-1 is empty, so the scan skips straight to -1.
        for (index in 0..(data.size - 1)) {
            val item = getItem(index)
            if (item.isSelect) {
                return index
            }
        }
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: ProjectCommodityBean) {
        // A null photo path becomes an empty string, which is passed both to the loader and to the
        // viewer.
        val image = item.photoPath ?: ""
        val text = "$moneyUnit ${ValueUtil.moneyPointsTransition(item.price)}"
        holder.setVisible(R.id.v_grid_item_choose_commodity_select, item.isSelect)
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_choose_commodity)?.glideLoader(
            view = holder.itemView,
            url = image
        )
        // The listener is reassigned on every bind, so a recycled view opens the image of its
        // current item.
        holder.getViewOrNull<View>(R.id.btn_grid_item_choose_commodity_zoom_in)?.setOnClickListener {
            ImageViewerHelper.showImages(it.context, listOf(image), 0, false)
        }
        holder.getViewOrNull<View>(R.id.root_grid_item_choose_commodity_content)?.let {
            val backgroundColorId = if (item.isSelect) R.color.color_FFF0F0 else R.color.color_F5F6F7
            it.setBackgroundColor(ContextCompat.getColor(it.context, backgroundColorId))
        }
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_grid_item_choose_commodity_name)?.let {
            val textColorId = if (item.isSelect) R.color.color_text_F14849 else R.color.color_text_333333
            it.text = item.itemName
            it.fastSetTextColor(textColorId)
        }
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_grid_item_choose_commodity_price)?.let {

            it.text = text
            // The price text is always set and is only hidden when the adapter was built with
            // isShowPrice false.
            it.isVisible = isShowPrice
        }
    }
}
