/*
 * Gives vertical gaps to rows of a single-column catalog list backed by CatalogSecondAdapter.
 * Header rows are skipped, and nothing is set while the adapter's data is empty. Each data row
 * gets the left and right edge spacing and spacing above it. Adapter position 0 instead gets
 * firstSpacing added, or no top gap when its item type is 0. Only the final adapter position
 * receives a bottom gap, lastSpacing.
 */
package com.obdevel.user.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Px;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevel.user.ui.main.fragment.adapter.CatalogSecondAdapter;

import org.jetbrains.annotations.NotNull;

public class CatalogSecondLinearItemDecoration extends RecyclerView.ItemDecoration {


    /**
     * Top gap applied above every row except position 0.
     */
    private final int spacing;//上间距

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

    public CatalogSecondLinearItemDecoration(@Px int spacing) {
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
    public void getItemOffsets(@NotNull Rect rect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        // The base call zeroes rect, so every early return below leaves the row without offsets.
        super.getItemOffsets(rect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);

        if (parent.getAdapter() == null) return;
        if (parent.getAdapter() instanceof CatalogSecondAdapter) {
            try {
                CatalogSecondAdapter adapter = (CatalogSecondAdapter) parent.getAdapter();
                // With no data, any header or empty views keep zero offsets.
                if (adapter.getData().isEmpty()) return;
                int headCount = 0;
                if (adapter.getHeaderLayout() != null) {
                    headCount = adapter.getHeaderLayout().getChildCount();
                }
                if (position < headCount) return;
                int count = parent.getAdapter().getItemCount();
                rect.left = leftEdgeSpacing;
                rect.right = rightEdgeSpacing;
                // Position 0 is only reached when there are no headers, since header positions
                // returned above, so getItem(0) is the first data item.
                if (position == 0) {
                    // Type 0 items sit flush at the top; other types get spacing + firstSpacing,
                    // for example 8 + 12 = 20.
                    if (adapter.getItem(position).getItemType() == 0) {
                        rect.top = 0;
                    } else {
                        rect.top = spacing + firstSpacing;
                    }
                } else {
                    rect.top = spacing;
                }
                // Bottom is set explicitly so that only the last position keeps a bottom gap.
                rect.bottom = 0;
                // count is the adapter's full item count, so this matches the final adapter
                // position whatever it holds.
                if (position == count - 1) {//判断是否为最后一个元素
                    rect.bottom = lastSpacing;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the row falls back to the final bottom gap.
                rect.bottom = lastSpacing;
            }
        }
    }

    /**
     * Returns true only when the layout manager is a LinearLayoutManager, or a subclass, set to
     * vertical; any other manager, or none, yields false.
     */
    private Boolean isVertical(RecyclerView r) {
        RecyclerView.LayoutManager manager = r.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) manager).getOrientation();
            return orientation == LinearLayoutManager.VERTICAL;
        }
        return false;
    }
}
