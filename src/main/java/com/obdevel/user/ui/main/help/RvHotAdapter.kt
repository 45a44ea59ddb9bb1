package com.obdevel.user.ui.main.help

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.user.R

internal class RvHotAdapter :
    BaseQuickAdapter<Bean, BaseViewHolder>(R.layout.grid_item_user_mine_hot) {

    override fun convert(holder: BaseViewHolder, item: Bean) {
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_user_mine_hot_icon)?.apply {
            // A string resource id is loaded through loaderIcon; with none (-1, or the 0 that
            // UserMineUiHelp passes) the local drawable is set directly.
            if (item.iconUrlRes > 0) loaderIcon(view = holder.itemView,res = item.iconUrlRes)
            else setImageResource(item.icon)
            val layoutParams = this.layoutParams
            layoutParams.width = item.iconWidth.toInt()
            layoutParams.height = item.iconHeight.toInt()
            // Assigning the params back requests a new layout, so the size is applied to recycled
            // views too.
            this.layoutParams = layoutParams
        }
        holder.setText(R.id.tv_grid_item_user_mine_hot_label, item.label)
    }
}
