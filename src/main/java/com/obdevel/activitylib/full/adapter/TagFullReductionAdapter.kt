/*
 * Shows activity category tabs where at most one item is selected, with that state stored in each
 * bean's `isSelect` flag. `setSelectPosition` clears the old flag, sets the new one and refreshes
 * only those two rows. `getSelectPosition` finds the selection by scanning the data. `convert`
 * styles each tab by the flag, using colour, typeface and an underline.
 */
package com.obdevel.activitylib.full.adapter

import android.graphics.Typeface
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.activitylib.R
import com.obdevel.activitylib.api.ActivityCatalogBean
import com.obdevel.baselib.ext.fastSetTextColor

/**
 * @description : 满减活动标签
 */
class TagFullReductionAdapter :
    BaseQuickAdapter<ActivityCatalogBean, BaseViewHolder>(R.layout.list_item_full_reduction_tag) {

    /**
     * Returns null when no item has `isSelect` set; otherwise it returns the first selected item
     * found by the scan.
     */
    val selectBean: ActivityCatalogBean?
        get() = if (getSelectPosition() == -1) null else getItem(getSelectPosition())

    /**
     * 设置选中项
     */
    fun setSelectPosition(position: Int) {
        // Choosing the already-selected position does nothing, which avoids needless redraws.
        val oldPosition = getSelectPosition()
        if (oldPosition == position) return
        if (oldPosition != -1) {
            getItem(oldPosition).isSelect = false
            notifyItemChanged(oldPosition)
        }
        // `position` must be a valid index into the data. The flag is set before the notify so
        // that rebinding reads the new state.
        getItem(position).isSelect = true
        notifyItemChanged(position)
    }

    /**
     * 获取选中项位置，无选中项时返回-1
     */
    private fun getSelectPosition(): Int {
        // This is a linear scan from index 0, so if several beans are flagged, the lowest index
        // wins.
        data.indices.forEach {
            if (getItem(it).isSelect) return it
        }
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: ActivityCatalogBean) {
        // A selected tab gets the darker colour, the medium typeface and a visible underline; an
        // unselected tab gets the lighter colour and the normal typeface.
        val textColor = if (item.isSelect) R.color.color_text_333333 else R.color.color_text_666666
        val fontTypeFace =
            if (item.isSelect) context.resources.getString(R.string.font_typeface_medium)
            else context.resources.getString(R.string.font_typeface_normal)
        holder.setVisible(R.id.v_list_item_full_reduction_tag_line, item.isSelect)
        val tv = holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_tag)
        tv.typeface = Typeface.create(fontTypeFace, Typeface.NORMAL)
        tv.fastSetTextColor(textColor)
        tv.text = item.catalogFirstName
    }
}
