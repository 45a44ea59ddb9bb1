/*
 * Spaces the items of a gallery list. Each inner gap adds up to itemSpacing, split between the two
 * neighbours, while the first item gets firstLeftSpacing on its left and the last item gets
 * lastRightSpacing on its right. dtDistance gives the edge spacing that lets an item of a given
 * width sit centred in the list.
 */
package com.obdevel.common.view.gallery

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 画廊间距：item 之间相隔 [itemSpacing]，第一个 item 左边留 [firstLeftSpacing]，最后一个右边留 [lastRightSpacing]
 * （用 [dtDistance] 算出的值可以让首尾 item 也居中）
 */
class GalleryItemDecoration(
    private val itemSpacing: Int,
    private val firstLeftSpacing: Int,
    private val lastRightSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views that are being removed have no adapter position and get no offsets.
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        outRect.left = if (position == 0) firstLeftSpacing else itemSpacing / 2
        // The left side takes the floor half and the right side the rest, so odd spacings keep
        // every pixel: itemSpacing 15 gives 7 on the left and 8 on the right, a 15 px gap between
        // neighbours.
        outRect.right = if (position == count - 1) lastRightSpacing else itemSpacing - itemSpacing / 2
    }

    /**
     * Example: a list 1080 wide with 20 padding on each side and items 800 wide gives (1080 - 40 -
     * 800) / 2 = 120, and a negative result is raised to 0.
     */
    companion object {
        /**
         * 让宽度为 [itemWidth] 的 item 在 [recyclerView] 中居中时两边的距离
         */
        fun dtDistance(recyclerView: RecyclerView, itemWidth: Int): Int =
            ((recyclerView.width - recyclerView.paddingLeft - recyclerView.paddingRight - itemWidth) / 2).coerceAtLeast(0)
    }
}
