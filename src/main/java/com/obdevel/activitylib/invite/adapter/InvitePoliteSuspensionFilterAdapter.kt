/*
 * Single-choice filter grid where the selection lives in each item's isSelect flag rather than in
 * a separate index; convert mirrors the flag into the text view's selected state, and
 * selectPosition reads and moves it.
 */
package com.obdevel.activitylib.invite.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.activitylib.R

/**
 * 浮动筛选项（单选）
 */
class InvitePoliteSuspensionFilterAdapter :
    BaseQuickAdapter<InvitePoliteSuspensionFilterAdapterBean, BaseViewHolder>(R.layout.grid_item_invite_polite_suspension_filter) {

    /**
     * The flagged item's position, -1 when none; setting it moves the flag and rebinds the two rows
     */
    var selectPosition: Int
        get() = data.indexOfFirst { it.isSelect }
        set(value) {
            // E.g. flag on row 2, set 5: row 2 is cleared and rebound, then row 5 is flagged and
            // rebound. Setting -1 or an out-of-range value only clears.
            val old = selectPosition
            if (old == value) return
            if (old != -1) {
                getItem(old).isSelect = false
                notifyItemChanged(old)
            }
            if (value in data.indices) {
                getItem(value).isSelect = true
                notifyItemChanged(value)
            }
        }

    override fun convert(holder: BaseViewHolder, item: InvitePoliteSuspensionFilterAdapterBean) {
        holder.getView<AppCompatTextView>(R.id.tv_grid_item_invite_polite_suspension_filter).apply {
            text = item.label
            isSelected = item.isSelect
        }
    }
}
