/*
 * A horizontal RecyclerView whose LinearSnapHelper settles the scroll. locateCenter then picks the
 * child nearest the middle and tells an IAutoLocateHorizontalView adapter which position lost the
 * selection and which gained it. selectPosition links the idle-scroll trigger and the layout
 * trigger.
 */
package com.obdevel.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 横向列表，停止滚动时把最靠近中间的 item 吸附到中间并选中；
 * adapter 实现 [IAutoLocateHorizontalView] 时回调选中状态的变化
 */
class AutoLocateHorizontalView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : RecyclerView(context, attributeSet) {

    interface IAutoLocateHorizontalView {
        /**
         * 一个 item view（用于取 item 宽度）
         */
        fun getItemView(): View

        fun onViewSelected(isSelected: Boolean, pos: Int, holder: ViewHolder?, itemWidth: Int)
    }

    private var selectPosition = NO_POSITION

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        LinearSnapHelper().attachToRecyclerView(this)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE) {
            locateCenter()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Layouts run the search only until a first selection exists, which gives the first
        // visible rows an initial selection; with an adapter that lacks the interface, every
        // layout tries again.
        if (selectPosition == NO_POSITION) {
            locateCenter()
        }
    }

    private fun locateCenter() {
        val locateAdapter = adapter as? IAutoLocateHorizontalView ?: return
        val center = width / 2
        var nearest: View? = null
        var nearestDistance = Int.MAX_VALUE
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // With width 1080 the centre is 540, and a child from 400 to 600 is 40 away; on a tie
            // the earlier child wins because the test is strict.
            val distance = abs((child.left + child.right) / 2 - center)
            if (distance < nearestDistance) {
                nearestDistance = distance
                nearest = child
            }
        }
        val position = nearest?.let { getChildAdapterPosition(it) } ?: return
        if (position == NO_POSITION || position == selectPosition) return
        val itemWidth = locateAdapter.getItemView().width
        // The old row is deselected first; its holder is null once that row is no longer laid out,
        // and itemWidth comes from the adapter's sample view.
        if (selectPosition != NO_POSITION) {
            locateAdapter.onViewSelected(false, selectPosition, findViewHolderForAdapterPosition(selectPosition), itemWidth)
        }
        selectPosition = position
        locateAdapter.onViewSelected(true, position, findViewHolderForAdapterPosition(position), itemWidth)
    }
}
