/*
 * Shows first-level catalog entries as list rows, with at most one row highlighted. The selection
 * lives in each item's isSelect flag rather than in the adapter: setSelectPosition flips the flags
 * and asks for the affected rows to be redrawn, and convert reads the flag to choose the
 * background, marker line and text styling. Colours, sizes, fonts and the background drawable are
 * resolved lazily on first use and then reused for every row.
 */
package com.obdevel.user.ui.main.fragment.adapter

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.user.R
import com.obdevel.user.api.CatalogListBean

/**
 * 目录分类一级左侧适配器
 */
class CatalogFirstLeftAdapter :
    BaseQuickAdapter<CatalogListBean, BaseViewHolder>(R.layout.list_item_catalog_first_left) {

    /**
     * A single drawable instance is shared by every row's background view; it is built with a
     * fixed 85 by 49 size and a white fill.
     */
    private val bgDrawable: CodeGradientDrawable by lazy {
        //背景颜色
        val codeColorStateList = CodeColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.white))
        val corner = Corner.Builder(context)
            .radii(10F, bottomLeft = 10F)
        CodeGradientDrawable.Builder(context)
            .size(85, height = 49)
            .solidColor(codeColorStateList)
            .corner(corner).build()
    }

    /**
     * 一般状态下的文字颜色
     */
    private val textColorNormal: Int by lazy { ContextCompat.getColor(context, R.color.color_text_666666) }

    /**
     * 一般状态下的文字大小
     */
    private val textSizeNormal: Float by lazy { context.resources.getDimension(R.dimen.sp_12) }

    /**
     * 一般状态下的文字样式
     */
    private val textStyleNormal: Typeface by lazy {
        Typeface.create(context.resources.getString(R.string.font_typeface_normal), Typeface.NORMAL)
    }

    /**
     * 突出状态下的文字颜色
     */
    private val textColorHighlight: Int by lazy { ContextCompat.getColor(context, R.color.color_text_333333) }

    /**
     * 突出状态下的文字大小
     */
    private val textSizeHighlight: Float by lazy { context.resources.getDimension(R.dimen.sp_13) }

    /**
     * 突出状态下的文字样式
     */
    private val textStyleHighlight: Typeface by lazy {
        Typeface.create(context.resources.getString(R.string.font_typeface_medium), Typeface.NORMAL)
    }

    /**
     * 设置选中item的位置
     */
    fun setSelectPosition(newPosition: Int) {
        // Selecting the row that is already selected returns early with no redraw. newPosition
        // must be a valid index, because getItem is called on it directly.
        val oldPosition = getSelectPosition()
        if (oldPosition == newPosition) {
            return
        }

        // -1 means nothing was selected, so there is no old row to clear. The old flag is cleared
        // before the new one is set, so only one flag stays true.
        if (oldPosition != -1) {
            getItem(oldPosition).isSelect = false
            notifyItemChanged(oldPosition)
        }

        getItem(newPosition).isSelect = true
        notifyItemChanged(newPosition)

    }

    /**
     * 获取选中的位置
     */
    private fun getSelectPosition(): Int {
        // Linear scan for the first selected item; empty data gives an empty range, so the result
        // is -1.
        for (i in 0..(data.size - 1)) {
            if (getItem(i).isSelect) {
                return i
            }
        }
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: CatalogListBean) {
        //背景
        holder.getViewOrNull<View>(R.id.bg_list_item_catalog_first_left)?.apply {
            background = bgDrawable
            // INVISIBLE rather than GONE keeps the row the same size whether or not it is
            // selected.
            visibility = if (item.isSelect) View.VISIBLE else View.INVISIBLE
        }
        //Line
        holder.getViewOrNull<View>(R.id.line_list_item_catalog_first_left)
            ?.apply {
                visibility = if (item.isSelect) View.VISIBLE else View.INVISIBLE
            }
        //Text
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_catalog_first_left)
            ?.apply {
                // A null abbreviation shows as empty text, which also clears any text left over
                // from a recycled row.
                text = item.abbreviation ?: ""
                setTextColor(if (item.isSelect) textColorHighlight else textColorNormal)
                typeface = if (item.isSelect) textStyleHighlight else textStyleNormal
                // getDimension already returns pixels, so the size is set in px to avoid scaling
                // it a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, if (item.isSelect) textSizeHighlight else textSizeNormal)
            }
    }

}
