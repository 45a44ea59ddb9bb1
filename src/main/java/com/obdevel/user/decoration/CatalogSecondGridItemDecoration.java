/*
 * Sets spacing around cells of a catalog list backed by CatalogSecondAdapter. Header rows are
 * counted from the adapter's header layout children and get no offsets. The remaining positions
 * are shifted to zero-based data indices before spacing is chosen. When items carry
 * StaggeredGridLayoutManager params, full-span cells take column plus edge spacing on both sides.
 * Other cells split the column gap, with span 0 as the left column and every other span as the
 * right. The last data item before any footers gets row plus last spacing below it.
 */
package com.obdevel.user.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obdevel.user.ui.main.fragment.adapter.CatalogSecondAdapter;

import org.jetbrains.annotations.NotNull;

public class CatalogSecondGridItemDecoration extends RecyclerView.ItemDecoration {


    /**
     * Used only to decide which staggered cells count as the first row: data indices below it get
     * firstSpacing added on top.
     */
    private final int mSpanCount;
    /**
     * Top gap of every non-full-span staggered cell; it is also added to lastSpacing under the
     * last data item.
     */
    private final int mRowSpacing;
    /**
     * Gap between and around columns: each outer side gets the full value plus its edge spacing,
     * and the inner boundary gets half from each neighbour.
     */
    private final int mColumnSpacing;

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


    public CatalogSecondGridItemDecoration(int mSpanCount, int mRowSpacing, int mColumnSpacing) {
        this.mSpanCount = mSpanCount;
        this.mRowSpacing = mRowSpacing;
        this.mColumnSpacing = mColumnSpacing;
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
        // The base call resets rect to zero, so any side not assigned below stays 0, which is what
        // header rows end up with.
        super.getItemOffsets(rect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        if (parent.getAdapter() == null) return;
        if (parent.getAdapter() instanceof CatalogSecondAdapter) {
            try {
                // The cast and the header/footer lookups sit inside the try, so a failure falls to
                // the catch, which still sets the last-item bottom gap.
                CatalogSecondAdapter adapter = (CatalogSecondAdapter) parent.getAdapter();
                int headCount = 0;
                if (adapter.getHeaderLayout() != null) {
                    headCount = adapter.getHeaderLayout().getChildCount();
                }
                int footCount = 0;
                if (adapter.getFooterLayout() != null) {
                    footCount = adapter.getFooterLayout().getChildCount();
                }
                // Header views keep zero offsets; with 2 headers, positions 0 and 1 return here.
                if (position < headCount) return;
                // Example: with 2 headers, adapter position 5 gives data index 3.
                int index = position - headCount;//adapter pos （不包含Header、Footer）
                if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    //瀑布流
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    // A full-span cell covers the whole width, so both sides get the full column
                    // spacing plus the matching edge spacing, and only data index 0 gets
                    // firstSpacing on top.
                    if (params.isFullSpan()) {
                        //是否是占全部
                        rect.left = mColumnSpacing + leftEdgeSpacing;
                        rect.right = mColumnSpacing + rightEdgeSpacing;
                        // 首行才需要设置顶部 或者顶部
                        if (index == 0) {
                            rect.top = firstSpacing;
                        }
                    } else {
                        // With mColumnSpacing 10 and both edges 4, a left cell gets 14 left and 5
                        // right, and a right cell gets 5 left and 14 right, so the inner gap is 5
                        // + 5 = 10.
                        if (params.getSpanIndex() == 0) {
                            //item位于左边的一列
                            rect.left = mColumnSpacing + leftEdgeSpacing;
                            rect.right = mColumnSpacing / 2;
                        } else {
                            //item位于右边的一列
                            rect.left = mColumnSpacing / 2;
                            rect.right = mColumnSpacing + rightEdgeSpacing;
                        }
                        // Indices 0 through mSpanCount - 1 get firstSpacing added to their
                        // top.
                        if (index >= mSpanCount) {
                            //如果 item 不是首行不设置头部间距 或者设置底部
                            rect.top = mRowSpacing;
                        } else {
                            //如果 item 是首行设置头部间距
                            rect.top = firstSpacing + mRowSpacing;
                        }
                    }
                } else {
                    // Layouts without staggered params only get firstSpacing above the first data
                    // item, with no side or row gaps.
                    if (index == 0) {
                        rect.top = firstSpacing;
                    }
                }
                // Footers follow the data, so adding footCount to the last data item's position
                // reaches itemCount - 1. Example: with 12 items and 1 footer, position 10 gives 10
                // + 1 == 11.
                if ((position + footCount) == adapter.getItemCount() - 1) {//判断是否为最后一个元素
                    rect.bottom = mRowSpacing + lastSpacing;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the cell is given the final bottom gap as if it were last.
                rect.bottom = mRowSpacing + lastSpacing;
            }
        }

    }
}
