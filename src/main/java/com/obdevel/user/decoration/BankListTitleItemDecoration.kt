/*
 * Draws letter-group headers for a RecyclerView whose rows follow mData in adapter order after
 * mHeadItemCount leading rows. getItemOffsets reserves mTitleHeight above the first data row and
 * above any row whose firstLetter differs from the previous row's. onDraw paints a band and letter
 * into each reserved gap, using the same test. onDrawOver then paints a sticky header for the
 * first visible row, pushed upward as the next group's header arrives. Null letters are grouped
 * under "#".
 */
package com.obdevel.user.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdevel.user.api.BankListBean

class BankListTitleItemDecoration(context: Context, private val mData: List<BankListBean>) : RecyclerView.ItemDecoration() {
    private val mBounds = Rect()
    private val mPaint: Paint by lazy { Paint().apply { isAntiAlias = true } }
    private var mTitleHeight: Int = (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 30f, context.resources.displayMetrics).toInt())
    private var titleBgColor: Int = Color.parseColor("#FFDFDFDF")
    private var titleTextColor: Int = Color.parseColor("#FF000000")
    private var mTitleTextSize: Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics).toInt()

    private var paddingLeft: Int = 0

    /**
     * Leading adapter rows with no entry in mData; layout positions are shifted down by this count
     * to index mData.
     */
    private var mHeadItemCount: Int = 0

    fun setTitleHeight(@Px height: Int) {
        mTitleHeight = height
    }

    fun setTitleBgColor(@ColorInt color: Int) {
        titleBgColor = color
    }

    fun setTitleColor(@ColorInt color: Int) {
        titleTextColor = color
    }

    /**
     * onDrawOver never sets the text size itself, so it draws with whatever this setter or
     * drawTitle last applied.
     */
    fun setTitleSize(@Px size: Int) {
        mTitleTextSize = size
        mPaint.textSize = mTitleTextSize.toFloat()
    }

    fun setPaddingLeft(@Px px: Int) {
        paddingLeft = px
    }

    fun setHeadItemCount(count: Int) {
        mHeadItemCount = count
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val left = if (paddingLeft == 0) parent.paddingLeft else paddingLeft
        val right = parent.width - parent.paddingRight

        for (i in 0 until parent.childCount) {
            val childView = parent.getChildAt(i)
            val params = childView.layoutParams as RecyclerView.LayoutParams
            // With one head item, layout position 3 reads mData[2]; a negative result marks a head
            // row and gets no header.
            val position = params.viewLayoutPosition - mHeadItemCount
            if (position > -1) {
                if (position == 0) {
                    drawTitle(c, left, right, childView, params, position)
                } else {
                    // Uses the same group-change test as getItemOffsets, so bands land exactly in
                    // the gaps that were reserved.
                    val firstLetter = mData[position].firstLetter ?: "#"
                    if (firstLetter != (mData[position - 1].firstLetter ?: "#")) {
                        drawTitle(c, left, right, childView, params, position)
                    }
                }
            }
        }
    }

    private fun drawTitle(c: Canvas, left: Int, right: Int, child: View, params: RecyclerView.LayoutParams, position: Int) {
        val firstLetter = mData[position].firstLetter ?: "#"
        mPaint.color = titleBgColor
        // The band starts at x 0 rather than at the padding, and fills the mTitleHeight gap just
        // above the child's top margin.
        c.drawRect(
                0f,
                (child.top - params.topMargin).toFloat() - mTitleHeight,
                right.toFloat(),
                child.top.toFloat() - params.topMargin,
                mPaint)
        mPaint.color = titleTextColor
        mPaint.textSize = mTitleTextSize.toFloat()
        mPaint.getTextBounds(firstLetter, 0, firstLetter.length, mBounds)
        // Centres the text vertically using integer halves. With a 90px title and 30px text
        // bounds, the baseline sits 30px above the row's top edge.
        c.drawText(
                firstLetter,
                left.toFloat(),
                child.top.toFloat() - params.topMargin - (mTitleHeight / 2 - mBounds.height() / 2),
                mPaint)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager ?: return
        val linearLayoutManager = if (layoutManager is LinearLayoutManager) {
            layoutManager
        } else {
            null
        }

        linearLayoutManager ?: return

        val itemPosition = linearLayoutManager.findFirstVisibleItemPosition() - mHeadItemCount

        // No data item at the top (header rows or nothing visible)
        if (itemPosition < 0) {
            return
        }

        val title = mData[itemPosition].firstLetter
                ?: "#"
        // Gives up for this frame when the first visible row has no bound view holder.
        val childView = parent.findViewHolderForLayoutPosition(itemPosition + mHeadItemCount)?.itemView ?: return
        // Pushes the sticky header up when the next row starts a new group and this row's bottom
        // is above mTitleHeight. With a bottom at 60 and a title height of 90, the canvas shifts
        // up by 30.
        val flag = if (((itemPosition + 1) < mData.size)
                && (title != (mData[itemPosition + 1].firstLetter ?: "#"))) {
            if ((childView.height + childView.top) < mTitleHeight) {
                c.save()
                c.translate(0f, (childView.height + childView.top).toFloat() - mTitleHeight)
                true
            } else false
        } else {
            false
        }


        val left = if (paddingLeft == 0) parent.paddingLeft else paddingLeft

        mPaint.color = titleBgColor
        // The sticky band spans the parent's padded width and sits at its top padding. This
        // differs from the in-list bands, which start at x 0.
        c.drawRect(
                parent.paddingLeft.toFloat(),
                parent.paddingTop.toFloat(),
                parent.right.toFloat() - parent.paddingRight,
                parent.paddingTop.toFloat() + mTitleHeight,
                mPaint)
        mPaint.color = titleTextColor
        mPaint.getTextBounds(title, 0, title.length, mBounds)
        c.drawText(
                title,
                left.toFloat(),
                (parent.paddingTop + mTitleHeight).toFloat() - (mTitleHeight / 2 - mBounds.height() / 2),
                mPaint)
        // Restores only when the canvas was saved, so save and restore calls stay paired.
        if (flag) {
            c.restore()
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val params = view.layoutParams as RecyclerView.LayoutParams
        // Must match the row test in onDraw; head rows keep whatever offsets the base class set.
        val position = params.viewLayoutPosition - mHeadItemCount
        if (position > -1) {
            if (position == 0) {
                outRect.set(0, mTitleHeight, 0, 0)
            } else {
                val l = mData[position].firstLetter ?: "#"
                if (l != (mData[position - 1].firstLetter ?: "#")) {
                    outRect.set(0, mTitleHeight, 0, 0)
                } else {
                    outRect.set(0, 0, 0, 0)
                }
            }
        }
    }
}
