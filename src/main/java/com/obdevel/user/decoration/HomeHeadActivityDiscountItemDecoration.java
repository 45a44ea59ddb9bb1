/*
 * Spaces items placed side by side in a row. Every item gets spacing on its right, the first item
 * gets spacing plus firstSpacing on its left, and the last item gets spacing plus lastSpacing on
 * its right instead. Example with spacing 8, firstSpacing 12 and lastSpacing 16: first left 20,
 * gaps of 8 between items, last right 24.
 */
package com.obdevel.user.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class HomeHeadActivityDiscountItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;//左右间距

    /**
     * 最后位置间距 默认0
     */
    private int lastSpacing = 0;

    /**
     * 首间距 默认0
     */
    private int firstSpacing = 0;

    public HomeHeadActivityDiscountItemDecoration(@Px int spacing) {
        this.spacing = spacing;
    }

    /**
     * 最后位置间距
     *
     * @param lastSpacing
     */
    public void setLastSpacing(@Px int lastSpacing) {
        this.lastSpacing = lastSpacing;
    }

    /**
     * 首间距
     *
     * @param firstSpacing
     */
    public void setFirstSpacing(int firstSpacing) {
        this.firstSpacing = firstSpacing;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        if (parent.getAdapter() == null) return;
        int position = parent.getChildAdapterPosition(view);// 获取view 在adapter中的位置。
        int count = parent.getAdapter().getItemCount();

        // Only the first item has a left offset, so the gaps between items come solely from right
        // offsets.
        if (position == 0) {//首            左距离
            outRect.left = spacing + firstSpacing;
        } else {
            outRect.left = 0;
        }

        // In a one-item list the single item takes both the first-item left value and the
        // last-item right value.
        if (position == count - 1) {
            // 最后一个加上尾间距              右距离
            outRect.right = spacing + lastSpacing;
        } else {
            outRect.right = spacing;
        }
    }

}
