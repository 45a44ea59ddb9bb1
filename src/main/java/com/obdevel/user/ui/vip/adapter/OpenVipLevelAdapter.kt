/*
 * Backs a list of VIP level options whose selection state lives on each bean's isSelect flag, not
 * in the adapter. setSelectPosition flips the flags and redraws only the affected rows, while
 * selectPosition and selectBean recover the choice by scanning the data. Setting itemWidth rebinds
 * every row so convert can apply that width to each item view.
 */
package com.obdevel.user.ui.vip.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.drawable.Gradient
import com.obdevel.user.R
import com.obdevel.user.api.OpenVipConfigBean

class OpenVipLevelAdapter : BaseQuickAdapter<OpenVipConfigBean, BaseViewHolder>(R.layout.list_item_open_vip_level) {

    /**
     * Null when no item is flagged; otherwise the first bean with isSelect set.
     */
    val selectBean: OpenVipConfigBean?
        get() = if (selectPosition == -1) null else getItem(selectPosition)
    var itemWidth: Int = 0
        set(value) {
            field = value
            // A full refresh sends every bound row through convert again so it picks up the new
            // width.
            notifyDataSetChanged()
        }

    //按钮选中渐变背景色
    private var mBtnChooseVipLevelSelect: CodeGradientDrawable? = null
    private var mBtnChooseVipLevelNormalAlpha = 1f
    /**
     * Lazy, so the context and the corner builder are read on first use rather than when the
     * adapter is constructed.
     */
    private val mBtnChooseVipLevelNormal: CodeGradientDrawable by lazy {
        CodeGradientDrawable.Builder(context)
            .solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.white)))
            .corner(btnChooseCorner)
            .build()
    }


    /**
     * 设置选中
     */
    fun setSelectPosition(position: Int) {
        // Example: row 1 is selected and this is called with 3, so row 1 is cleared and redrawn,
        // then row 3 is flagged and redrawn; calling with 1 again returns early. The position must
        // be a valid index for getItem.
        val currentPosition = selectPosition
        if (currentPosition == position)
            return
        if (currentPosition != -1) {
            getItem(currentPosition).isSelect = false
            notifyItemChanged(currentPosition)
        }
        getItem(position).isSelect = true
        notifyItemChanged(position)
    }

    private val selectPosition: Int
        get() {
            // Linear scan that returns the first flagged index, or -1 when no item is flagged or
            // the list is empty.
            for (index in data.indices) {
                if (getItem(index).isSelect) {
                    return index
                }
            }
            return -1
        }


    /**
     * 按钮背景色（选中）
     */
    private fun getBtnChooseSelectGradient(level: Int): Gradient.Builder {
        val builder: Gradient.Builder
        // Colors follow the level's rank from the end of the list: with levels 1, 2 and 3, level 3
        // takes the first pair, level 2 the second and level 1 the third. The data must not be
        // empty here.
        if (level == data[data.size - 1].level) {
            builder = Gradient.Builder(context).apply {
                gradientColors(
                    intArrayOf(
                        ContextCompat.getColor(context, R.color.color_575468),
                        ContextCompat.getColor(context, R.color.color_2C2B35)
                    )
                )
            }
        } else {
            // getOrNull keeps a single-item list from indexing below zero.
            val bean = data.getOrNull(data.size - 2)

            if (bean != null && level == bean.level) {
                builder = Gradient.Builder(context).apply {
                    gradientColors(
                        intArrayOf(
                            ContextCompat.getColor(context, R.color.color_393936),
                            ContextCompat.getColor(context, R.color.color_272727)
                        )
                    )
                }
            } else {
                builder = Gradient.Builder(context).apply {
                    gradientColors(
                        intArrayOf(
                            ContextCompat.getColor(context, R.color.color_6D7A86),
                            ContextCompat.getColor(context, R.color.color_272D31)
                        )
                    )
                }
            }
        }
        return builder
    }

    /**
     * 按钮圆角
     */
    private val btnChooseCorner: Corner.Builder
        get() = Corner.Builder(context)
            .radii(
                12f, 0,
                12f, 0,
                0f, 0,
                0f, 0
            )

    override fun convert(holder: BaseViewHolder, item: OpenVipConfigBean) {
        // Zero means no width has been set, so the layout keeps its own width.
        if (itemWidth != 0) {
            holder.itemView.layoutParams?.apply {
                width = itemWidth
            }
        }
    }
}
