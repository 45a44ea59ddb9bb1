package com.obdevel.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 线性列表间距
 *
 * Vertical list: every item gets [spacing] above it (the first one only while top spacing is on,
 * which is the default), the first item also gets firstSpacing above (may be negative), the last
 * one gets lastSpacing + bottomEdgeSpacing below, and every item gets the left/right edge spacing
 * at its sides.
 * Horizontal list: items are [spacing] apart; the first item starts at leftEdgeSpacing +
 * firstSpacing, the last ends with rightEdgeSpacing + lastSpacing, and every item gets
 * bottomEdgeSpacing below.
 * The first [headCount] adapter positions (headers) get no spacing.
 */
class CMMainLinearItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    private var leftEdgeSpacing = 0
    private var rightEdgeSpacing = 0
    private var bottomEdgeSpacing = 0
    private var firstSpacing = 0
    private var lastSpacing = 0
    private var isTopSpacing = true

    /**
     * 头部数量，这些位置不加间距
     */
    var headCount = 0

    fun setLeftEdgeSpacing(space: Int) {
        leftEdgeSpacing = space
    }

    fun setRightEdgeSpacing(space: Int) {
        rightEdgeSpacing = space
    }

    fun setBottomEdgeSpacing(space: Int) {
        bottomEdgeSpacing = space
    }

    fun setFirstSpacing(space: Int) {
        firstSpacing = space
    }

    fun setLastSpacing(space: Int) {
        lastSpacing = space
    }

    /**
     * 第一个 item 顶部是否也加 spacing
     */
    fun setTopSpacing(isTopSpacing: Boolean) {
        this.isTopSpacing = isTopSpacing
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position < headCount) return
        val index = position - headCount
        val count = (parent.adapter?.itemCount ?: 0) - headCount
        val isFirst = index == 0
        val isLast = index == count - 1
        val orientation = (parent.layoutManager as? LinearLayoutManager)?.orientation ?: RecyclerView.VERTICAL
        if (orientation == RecyclerView.VERTICAL) {
            outRect.left = leftEdgeSpacing
            outRect.right = rightEdgeSpacing
            outRect.top = if (isFirst) (if (isTopSpacing) spacing else 0) + firstSpacing else spacing
            outRect.bottom = if (isLast) lastSpacing + bottomEdgeSpacing else 0
        } else {
            outRect.left = if (isFirst) leftEdgeSpacing + firstSpacing else spacing
            outRect.right = if (isLast) rightEdgeSpacing + lastSpacing else 0
            outRect.top = 0
            outRect.bottom = bottomEdgeSpacing
        }
    }
}
