/*
 * Replaces LinearLayoutManager's smooth scroll with a LinearSmoothScroller that doubles the time
 * per pixel, so smooth scrolls to a position take about twice as long.
 */
package com.obdevel.common.decoration.manager

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * smoothScrollToPosition 以较慢的匀速平滑滚动
 */
class SmoothScrollLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // The value is milliseconds per pixel. At 440 dpi, 50 / 440 ≈ 0.11 ms per pixel, so
            // scrolling 1000 px takes about 114 ms.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                MILLISECONDS_PER_INCH / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    private companion object {
        /** LinearSmoothScroller uses 25f */
        const val MILLISECONDS_PER_INCH = 50f
    }
}
