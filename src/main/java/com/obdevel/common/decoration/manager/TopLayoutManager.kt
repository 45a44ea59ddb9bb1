/*
 * Overrides smooth scrolling so a LinearSmoothScroller lines up the target's start edge with the
 * list's start. By default the scroller stops as soon as the item becomes visible.
 */
package com.obdevel.common.decoration.manager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * smoothScrollToPosition 把目标 item 滚到顶部（横向时滚到最左）
 */
class TopLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Both axes are overridden, so the same class works for vertical and horizontal lists.
            // Items near the end stop where the list can scroll no further.
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
            override fun getHorizontalSnapPreference(): Int = SNAP_TO_START
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
