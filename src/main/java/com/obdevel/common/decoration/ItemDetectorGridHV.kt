/*
 * Applies one spacing on both axes of a grid. The span count is read from the attached
 * GridLayoutManager on each call, so it follows span changes.
 */
package com.obdevel.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格横竖间距相同（[spacing]），列数取自 GridLayoutManager；[includeEdge] 为 true 时四周也留间距
 */
class ItemDetectorGridHV(private val spacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // Any other layout manager counts as one column. With includeEdge, each item then gets
        // spacing on all four sides; without it, items get only a top gap after the first.
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        // Take spanCount 2, spacing 20 and includeEdge true: left/right offsets are 20/10 for the
        // first column and 10/20 for the second.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
