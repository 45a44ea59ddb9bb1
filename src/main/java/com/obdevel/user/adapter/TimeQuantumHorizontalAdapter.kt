/*
 * Shows each TimeQuantumBean's date as one item in a horizontal list and answers the auto-locating
 * view's callbacks. The view it returns is the one taken from the most recently created holder. On
 * selection changes it recolors that item's text.
 */
package com.obdevel.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.common.view.AutoLocateHorizontalView
import com.obdevel.user.R
import com.obdevel.user.api.TimeQuantumBean

class TimeQuantumHorizontalAdapter(private val mContext: Context, dataList: MutableList<TimeQuantumBean>) :
    BaseQuickAdapter<TimeQuantumBean, BaseViewHolder>(
        R.layout.list_item_chooser_time_quantum_linear,
        dataList
    ), AutoLocateHorizontalView.IAutoLocateHorizontalView {
    /**
     * Holds only the latest created item view, replaced on every onCreateViewHolder call, and
     * stays null until the first holder exists.
     */
    private var itemView: View? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val onCreateViewHolder = super.onCreateViewHolder(parent, viewType)
        itemView = onCreateViewHolder.itemView
        return onCreateViewHolder
    }

    override fun convert(holder: BaseViewHolder, item: TimeQuantumBean) {
        holder.setText(R.id.tv_list_item_chooser_time_quantum_linear, item.date)
    }

    /**
     * Before any holder has been created, this returns a new, unattached View so callers never
     * receive null.
     */
    override fun getItemView() = itemView ?: View(mContext)


    /**
     * A null holder or a missing text view makes this do nothing. Otherwise selected items get
     * white text and others get the FFB2B2 color resource.
     */
    override fun onViewSelected(isSelected: Boolean, pos: Int, holder: RecyclerView.ViewHolder?, itemWidth: Int) {
        val itemRoot = holder?.itemView?.findViewById<AppCompatTextView>(R.id.tv_list_item_chooser_time_quantum_linear)
        itemRoot?.fastSetTextColor(if (isSelected) android.R.color.white else R.color.color_text_FFB2B2)
    }
}
