/*
 * Gives grid items equal gaps between columns and between rows, with no outer margin. It works
 * only from the adapter position and the span count fixed at construction, and it assumes each
 * item takes one span.
 */
package com.obdevel.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格间距：格子之间横、竖都相隔 [spacing]，四周不留边
 */
class CMMainGridItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) return
        val column = position % spanCount
        // Take spanCount 3 and spacing 30: the columns get left/right offsets of 0/20, 10/10 and
        // 20/0, so each gap between columns totals 30.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        // Only rows after the first get a top gap.
        outRect.top = if (position >= spanCount) spacing else 0
        outRect.bottom = 0
    }
}
