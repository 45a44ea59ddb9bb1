/*
 * Renders a horizontal first-level catalog strip with a single selected entry. The selection lives
 * only in each bean's `isSelect` flag. `selectPosition` finds it by scanning, and
 * `setSelectPosition` moves it by clearing the old flag, setting the new one and notifying both
 * rows. `convert` then restyles each row from its flag, with an underline, darker colours and
 * larger text when selected.
 */
package com.obdevel.user.ui.main.fragment.adapter

import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.user.R

class HomeHeadCatalogFirstAdapter : BaseQuickAdapter<HomeHeadCatalogFirstAdapter.Bean, BaseViewHolder>(R.layout.list_item_user_home_head_catalog_first, null) {

    /**
     * `isSelect` is mutable so the adapter can move the selection in place without replacing
     * beans.
     */
    data class Bean(val showType: Int, val catalogFirstId: Int, val abbreviation: String?, val des: String?, var isSelect: Boolean = false)

    /**
     * The position must be a valid index into `data`. Reselecting the current row returns early,
     * so only the two affected rows are redrawn.
     */
    fun setSelectPosition(position: Int) {
        val selectPosition = selectPosition
        if (selectPosition == position) return
        if (selectPosition!=-1){
            getItem(selectPosition).isSelect = false
            notifyItemChanged(selectPosition)
        }
        getItem(position).isSelect = true
        notifyItemChanged(position)
    }

    /**
     * Linear scan returning the first flagged index, or -1 when nothing is selected. If several
     * beans were flagged, only the first counts.
     */
    val selectPosition
        get() : Int{
            data.forEachIndexed { index, bean ->
                if (bean.isSelect){
                    return index
                }
            }
            return -1
        }

    override fun convert(helper: BaseViewHolder, item: Bean) {

        // The left divider is hidden for the first row only, based on its layout position.
        helper.setVisible(R.id.v_list_item_user_home_head_catalog_first_left_split, helper.layoutPosition != 0)
        helper.setVisible(R.id.v_list_item_user_home_head_catalog_first_line, item.isSelect)

        val abbreviationColorId = if (item.isSelect) R.color.color_text_333333 else R.color.color_text_666666
        val desColorId = if (item.isSelect) R.color.color_text_333333 else R.color.color_text_999999
        // Selected rows use the 17sp size, others 14sp. The value is already in pixels, which is
        // why the size is applied with `COMPLEX_UNIT_PX`.
        val abbreviationSize = context.resources.getDimension(if (item.isSelect) R.dimen.sp_17 else R.dimen.sp_14)

        val abbreviation = item.abbreviation ?: ""

        helper.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_user_home_head_catalog_first_abbreviation)?.apply {
            this.fastSetTextColor(abbreviationColorId)
            this.text = abbreviation
            setTextSize(TypedValue.COMPLEX_UNIT_PX, abbreviationSize)
        }


        helper.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_user_home_head_catalog_first_des)?.apply {
            this.fastSetTextColor(desColorId)
            this.text = item.des
        }

    }

}
