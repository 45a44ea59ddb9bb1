/*
 * Renders the review filter chips as "label(num)" and keeps one chip selected. setSelectPosition
 * changes the selected flag in place on the shared Bean objects and redraws only the rows whose
 * flag changed. The diff callback matches rows by type, so a new list with the same types updates
 * the existing rows instead of replacing them.
 */
package com.obdevel.user.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.user.R

/**
 * @description : 评价列表顶部筛选类型，显示为"全部(n)"
 * type: 1 全部, 2 有图, 3 好评, 4 中评, 5 差评
 */
class EvaluateListTypeAdapter :
    BaseQuickAdapter<EvaluateListTypeAdapter.Bean, BaseViewHolder>(R.layout.list_item_evaluate_list_type) {

    data class Bean(
        val type: Int,
        val label: String,
        val num: Int,
        var selected: Boolean = false
    )

    init {
        setDiffCallback(object : DiffUtil.ItemCallback<Bean>() {
            override fun areItemsTheSame(oldItem: Bean, newItem: Bean): Boolean =
                oldItem.type == newItem.type

            override fun areContentsTheSame(oldItem: Bean, newItem: Bean): Boolean =
                oldItem == newItem
        })
    }

    /**
     * 设置选中项
     */
    fun setSelectPosition(position: Int) {
        data.forEachIndexed { index, bean ->
            val selected = index == position
            // Comparing first keeps redraws to a minimum: moving from position 0 to 2 calls
            // notifyItemChanged only for rows 0 and 2. A position outside the list clears every
            // selection.
            if (bean.selected != selected) {
                bean.selected = selected
                notifyItemChanged(index)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: Bean) {
        // Both the colour and isSelected follow the flag, so a row redrawn after setSelectPosition
        // shows the new state.
        val textColor = if (item.selected) R.color.color_text_FA493E else R.color.color_text_666666
        holder.getView<AppCompatTextView>(R.id.tv_list_item_evaluate_list_type).apply {
            text = "${item.label}(${item.num})"
            isSelected = item.selected
            fastSetTextColor(textColor)
        }
    }
}
