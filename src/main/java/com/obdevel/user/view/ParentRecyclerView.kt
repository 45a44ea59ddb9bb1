package com.obdevel.user.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * The home page's outer list. It scrolls until its last row (the category feeds) reaches
 * stickyHeight below the top; from there the scroll belongs to the inner lists.
 */
class ParentRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private var mStickyHeight = 0

    fun setStickyHeight(px: Int) {
        mStickyHeight = px
    }

    /** The last row stops at the sticky height: no further scrolling up once it is there. */
    override fun canScrollVertically(direction: Int): Boolean {
        if (direction > 0) {
            val last = getChildAt(childCount - 1)
            val lastIsFeed = last != null && getChildAdapterPosition(last) == (adapter?.itemCount ?: 0) - 1
            if (lastIsFeed && last.top <= mStickyHeight) return false
        }
        return super.canScrollVertically(direction)
    }
}
