/*
 * Binds Bean items into order grid cells, each showing a label, a local icon sized from the item's
 * width and height, and a count badge. setItemNumber stores a new count on the item with a
 * matching id and redraws only that cell, where convert turns the count into badge text.
 */
package com.obdevel.user.ui.main.help

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.user.R

internal class RvOrderAdapter :
    BaseQuickAdapter<Bean, BaseViewHolder>(R.layout.grid_item_user_mine_order) {

    /**
     * Only the first item with a matching id is changed, and an unknown id does nothing.
     */
    fun setItemNumber(id: Int, number: Int) {
        val indexOfFirst = data.indexOfFirst { it.id == id }
        if (indexOfFirst == -1) return
        data[indexOfFirst].number = number
        notifyItemChanged(indexOfFirst)
    }

    override fun convert(holder: BaseViewHolder, item: Bean) {
        // For example, 5 shows "5", 150 shows "99+", and 0 or a negative count gives empty text,
        // which hides the badge below.
        val numberStr = when (item.number) {
            in 1..99 -> item.number.toString()
            in 100..Int.MAX_VALUE-> "99+"
            else -> ""
        }
        holder.setText(R.id.tv_grid_item_user_mine_order_label, item.label)

        holder.getViewOrNull<AppCompatTextView>(R.id.tv_grid_item_user_mine_order_number)?.apply {
            text = numberStr
            this.visibility = if (numberStr.isEmpty()) View.GONE else View.VISIBLE
        }
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_user_mine_order_icon)?.apply {
            setImageResource(item.icon)

            // The float sizes are truncated to whole pixels; reassigning layoutParams makes the
            // view lay out again with them.
            val layoutParams = this.layoutParams
            layoutParams.width = item.iconWidth.toInt()
            layoutParams.height = item.iconHeight.toInt()
            this.layoutParams = layoutParams
        }
    }
}
