/*
 * Renders a time-slot row with view type 194 for ChooseServiceStaffTimeAdapter and keeps at most
 * one row selected across the adapter's data. A tap on a row that has a v3TimeBean clears isSelect
 * on the previously flagged item and sets it on the tapped one. It then asks the adapter to redraw
 * both positions and reports the position through onClickV3Listener. convert reads isSelect to
 * pick the background and text colour, so the flag on each data item is the only selection state.
 */
package com.obdevel.user.ui.service.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.drawable.Stroke
import com.obdevel.user.R
import com.obdevel.user.ui.service.help.ChooseServiceTimeAdapterBean

class ChooseShopTimeItemProvider(private val adapter: ChooseServiceStaffTimeAdapter) : BaseItemProvider<ChooseServiceTimeAdapterBean>() {

    /**
     * Built on first use, so context is read only when a row is bound; this one instance is the
     * background of every unselected row.
     */
    private val mNormalDrawable: CodeGradientDrawable by lazy {
        CodeGradientDrawable.Builder(context)
                .solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.transparent)))
                .corner(Corner.Builder(context).radius(5f))
                .stroke(Stroke.Builder(context).setStroke(1f, color = CodeColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_999999))))
                .size(78, height = 30)
                .build()
    }
    private val mSelectDrawable: CodeGradientDrawable by lazy {
        CodeGradientDrawable.Builder(context)
                .solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_F5E3E3)))
                .corner(Corner.Builder(context).radius(5f))
                .stroke(Stroke.Builder(context).setStroke(1f, color = CodeColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_F14849))))
                .size(78, height = 30)
                .build()
    }
    private val mNormalTextColor: Int by lazy {
        ContextCompat.getColor(context, R.color.color_text_333333)
    }
    private val mSelectTextColor: Int by lazy {
        ContextCompat.getColor(context, R.color.color_text_F14849)
    }


    override val itemViewType: Int
        get() = 194

    override val layoutId: Int
        get() = R.layout.list_item_choose_service_staff_time

    var onClickV3Listener: ((position: Int) -> Unit)? = null

    /**
     * Clears the old flag before setting the new one and notifies only those two positions. For
     * example, with item 3 selected, tapping 5 unflags and redraws 3, then flags and redraws 5.
     * Tapping the row that is already selected returns early without a redraw.
     */
    private fun setSelectPosition(position: Int) {
        val curPosition = getSelectPosition()
        if (curPosition == position) return
        if (curPosition != -1) {
            adapter.getItem(curPosition).apply {
                isSelect = false
            }
            adapter.notifyItemChanged(curPosition)
        }

        adapter.getItem(position).apply {
            isSelect = true
        }
        adapter.notifyItemChanged(position)
    }

    /**
     * Linear scan returning the first flagged index, or -1 when the list is empty or nothing is
     * flagged.
     */
    private fun getSelectPosition(): Int {
        adapter.data.forEachIndexed { index, item ->
            if (item.isSelect) return index
        }
        return -1
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: ChooseServiceTimeAdapterBean, position: Int) {
        super.onClick(helper, view, data, position)
        // Rows without a v3TimeBean ignore taps. The listener runs after the flags change, so it
        // sees the new selection.
        if (data.v3TimeBean != null) {
            setSelectPosition(position)
            onClickV3Listener?.invoke(position)
        }
    }

    override fun convert(helper: BaseViewHolder, item: ChooseServiceTimeAdapterBean) {
        val v3TimeBean = item.v3TimeBean
        helper.itemView.background = if (item.isSelect) mSelectDrawable else mNormalDrawable

        val state = v3TimeBean?.state ?: -1
        // The _full view shows only for state 2; a null bean maps to -1 and hides it.
        helper.setVisible(R.id.tv_list_item_choose_service_staff_time_full, state == 2)

        helper.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_choose_service_staff_time)?.let { textView ->
            textView.text = v3TimeBean?.period
            textView.setTextColor(if (item.isSelect) mSelectTextColor else mNormalTextColor)
        }
    }
}
