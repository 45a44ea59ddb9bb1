/*
 * A LinearLayoutManager that shrinks each child by how far its centre lies from the centre of the
 * list, so the middle item shows at full size and items toward the edges show smaller.
 * scaleChildren runs after each completed layout and after each scroll step in either direction,
 * so the scale follows the scroll position.
 */
package com.obdevel.common.view.gallery

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

/**
 * 画廊效果：居中的 item 原大，越偏离中心缩得越小（最小 [MIN_SCALE]）
 */
class GalleryLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        scaleChildren()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        scaleChildren()
        return scrolled
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        scaleChildren()
        return scrolled
    }

    private fun scaleChildren() {
        val isHorizontal = orientation == RecyclerView.HORIZONTAL
        val center = (if (isHorizontal) width else height) / 2f
        // The list's size is 0 before it is measured, and the fraction below would then divide by
        // zero.
        if (center <= 0f) return
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childCenter = if (isHorizontal) (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
            else (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f
            // The distance is taken as a share of the full width or height and capped at 1.
            val fraction = min(1f, abs(childCenter - center) / (center * 2f))
            // Example: width 1000 gives center 500. A child centred at 750 is 250 away, so
            // fraction = 250 / 1000 = 0.25 and scale = 1 - 0.15 × 0.25 = 0.9625. MIN_SCALE is
            // reached only when a child is a full width away.
            val scale = 1f - (1f - MIN_SCALE) * fraction
            child.scaleX = scale
            child.scaleY = scale
        }
    }

    private companion object {
        const val MIN_SCALE = 0.85f
    }
}
