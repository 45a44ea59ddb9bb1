/*
 * Spaces grid cells using the adapter position and span count, with separate column and row gaps
 * that both start at the constructor's spacing. The setters only affect offsets computed after
 * they are called, so set them before layout or invalidate the decorations.
 */
package com.obdevel.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格间距：列间距、行间距默认都是 [spacing]，[includeEdge] 为 true 时四周也留同样的间距
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    private var horizontalSpacing = spacing

    private var verticalSpacing = spacing

    /**
     * 列间距
     */
    fun setHorizontalSpacing(spacing: Int) {
        horizontalSpacing = spacing
    }

    /**
     * 行间距
     */
    fun setVerticalSpacing(spacing: Int) {
        verticalSpacing = spacing
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) return
        val column = position % spanCount
        if (includeEdge) {
            // Take spanCount 3 and spacing 30: the columns get left/right offsets of 30/10, 20/20
            // and 10/30, so both outer edges and each inner gap are 30.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount
            outRect.right = (column + 1) * horizontalSpacing / spanCount
            // Only the first row gets a top offset, because every other row's top gap comes from
            // the bottom offset of the row above.
            if (position < spanCount) outRect.top = verticalSpacing
            outRect.bottom = verticalSpacing
        } else {
            // Without edges the split mirrors the one above and leaves 0 at both outer sides, for
            // example 0/20, 10/10 and 20/0.
            outRect.left = column * horizontalSpacing / spanCount
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount
            if (position >= spanCount) outRect.top = verticalSpacing
        }
    }
}
