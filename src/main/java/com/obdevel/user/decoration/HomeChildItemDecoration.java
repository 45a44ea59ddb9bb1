/*
 * Spaces cells of a fixed-column grid so every column keeps the same width. The gap between
 * neighbouring cells is split between them by column index, and the outer sides use edge spacing
 * instead. Each position is mapped to a column and row through spanCount. The first row gets
 * spacing plus firstSpacing on top, and the last row gets spacing plus lastSpacing below. A
 * non-zero footerCount turns the final adapter position into a footer that only receives a bottom
 * gap.
 */
package com.obdevel.user.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class HomeChildItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;

    /**
     * 尾布局个数 默认0
     */
    private int footerCount = 0;

    /**
     * 最后位置间距 默认0
     */
    private int lastSpacing = 0;
    /**
     * 首间距 默认0
     */
    private int firstSpacing = 0;

    /**
     * 左侧边缘间距 默认0
     */
    private int leftEdgeSpacing = 0;

    /**
     * 右侧边缘间距 默认0
     */
    private int rightEdgeSpacing = 0;

    public HomeChildItemDecoration(@Px int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    /**
     * 尾布局个数
     *
     * @param footerCount
     */
    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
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

    /**
     * 左侧边缘间距
     *
     * @param leftEdgeSpacing
     */
    public void setLeftEdgeSpacing(@Px int leftEdgeSpacing) {
        this.leftEdgeSpacing = leftEdgeSpacing;
    }

    /**
     * 右侧边缘间距
     *
     * @param rightEdgeSpacing
     */
    public void setRightEdgeSpacing(@Px int rightEdgeSpacing) {
        this.rightEdgeSpacing = rightEdgeSpacing;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);// 获取view 在adapter中的位置。
        if (parent.getAdapter() == null) return;
        int count = parent.getAdapter().getItemCount();

        // footerCount acts only as a flag: any non-zero value treats the last position alone as
        // the footer.
        if (footerCount != 0 && position >= count - 1) {
            // 尾布局只设置底部间距
            outRect.bottom = spacing + lastSpacing;
            return;
        }

        // 每行首列左边距为左侧边缘间距
        int column = position % spanCount;
        // Example with spanCount 3: position 7 is column 1, row 2.
        int row = position / spanCount;
        // 设置左边和右边的间距
        outRect.left = (column == 0) ? leftEdgeSpacing : spacing * column / spanCount;
        // Integer splitting keeps every inner gap equal to spacing. With spanCount 3 and spacing
        // 30, column 0 has right 20, column 1 has left 10 and right 10, and column 2 has left 20,
        // so each gap is 20 + 10 = 30.
        outRect.right = (column == spanCount - 1) ? rightEdgeSpacing : spacing - spacing * (column + 1) / spanCount;

        //设置顶部间距
        if (position < spanCount) {
            // 如果position大于spanCount，说明不是在第一行，则不需要高度，否则高度设为顶部的高度
            outRect.top = spacing;
        }
        // view的底部间距
        outRect.bottom = spacing;
        // Row 0 covers the same positions as position < spanCount, so this replaces the top set
        // above with spacing + firstSpacing; later rows get no top gap.
        if (row == 0) {
            outRect.top = spacing + firstSpacing;// 首间距
        }

        // 最后一行的底部加上尾间距
        boolean isLastRow;
        // count still includes the footer position when one is set. Example with spanCount 3:
        // count 7 makes row 7 / 3 = 2 the last, and count 6 makes row 6 / 3 - 1 = 1 the last.
        if (count % spanCount == 0) {
            isLastRow = row == count / spanCount - 1;
        } else {
            isLastRow = row == count / spanCount;
        }
        if (isLastRow) {
            outRect.bottom = spacing + lastSpacing;// 尾间距
        }
    }
}
