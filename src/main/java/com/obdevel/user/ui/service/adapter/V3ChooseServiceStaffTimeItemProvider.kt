/*
 * Renders a time-slot row with view type 193 for ChooseServiceStaffTimeAdapter, using the same
 * single-selection scheme: an isSelect flag on each data item. Each row's v3TimeBean decides
 * through isCurPeriodEnabled whether the row can be tapped. A tap on an enabled row clears the
 * previously flagged item, flags this one, redraws both positions and then calls
 * onClickV3Listener. convert chooses among three backgrounds and two text colours from the enabled
 * state and the isSelect flag.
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

class V3ChooseServiceStaffTimeItemProvider(private val adapter: ChooseServiceStaffTimeAdapter) : BaseItemProvider<ChooseServiceTimeAdapterBean>() {

    override val itemViewType: Int
        get() = 193

    override val layoutId: Int
        get() = R.layout.list_item_choose_service_staff_time

    var onClickV3Listener: ((position: Int) -> Unit)? = null

    private val mNormalDrawable: CodeGradientDrawable by lazy {
        CodeGradientDrawable.Builder(context)
                .solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.transparent)))
                .corner(Corner.Builder(context).radius(5f))
                .stroke(Stroke.Builder(context).setStroke(1f, color = CodeColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_999999))))
                .size(78, height = 30)
                .build()
    }
    /**
     * Grey fill with no stroke. convert uses it for rows whose period is not enabled or that have
     * no v3TimeBean.
     */
    private val mEnabledDrawable: CodeGradientDrawable by lazy {
        CodeGradientDrawable.Builder(this.context)
                .solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_E1E1E1)))
                .corner(Corner.Builder(context).radius(5f))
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

    /**
     * Only the old and new positions are notified, so only those two rows rebind. Selecting the
     * position that is already flagged returns before any change.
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
     * Returns the first flagged index, or -1 if nothing is flagged or the list is empty.
     */
    private fun getSelectPosition(): Int {
        adapter.data.forEachIndexed { index, item ->
            if (item.isSelect) return index
        }
        return -1
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: ChooseServiceTimeAdapterBean, position: Int) {
        super.onClick(helper, view, data, position)
        data.v3TimeBean?.let {
            // This return leaves onClick itself, so a disabled period neither changes the
            // selection nor reaches the listener. A null bean skips the whole block too.
            if (!it.isCurPeriodEnabled) return
            setSelectPosition(position)
            onClickV3Listener?.invoke(position)
        }

    }

    override fun convert(helper: BaseViewHolder, item: ChooseServiceTimeAdapterBean) {
        val v3TimeBean = item.v3TimeBean

        // A missing bean counts as disabled.
        val isEnabled = v3TimeBean?.isCurPeriodEnabled ?: false
        // Disabled is tested first, so a row that is flagged but disabled still gets the grey
        // background.
        helper.itemView.background = when {
            !isEnabled -> mEnabledDrawable
            item.isSelect -> mSelectDrawable
            else -> mNormalDrawable
        }

        val state = v3TimeBean?.state ?: -1
        helper.setVisible(R.id.tv_list_item_choose_service_staff_time_full, state == 2)

        helper.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_choose_service_staff_time)?.let { textView ->
            textView.text = v3TimeBean?.period
            // Text colour follows isSelect alone, even on a disabled row.
            textView.setTextColor(if (item.isSelect) mSelectTextColor else mNormalTextColor)
        }
    }
}
