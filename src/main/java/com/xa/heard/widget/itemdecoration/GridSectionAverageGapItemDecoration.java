/*
 * Works out item offsets for a GridLayoutManager so the outer edges get one padding, the gaps
 * between columns and rows get another, and every column ends up with the same content width. For
 * each item, the left and right insets add up to the same total, split according to its column.
 * The top and bottom insets depend on whether the item's row is the first or the last. The dp
 * values are converted with the display density on every call.
 */
package com.xa.heard.widget.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格等分间距：列之间 gapHorizontalDp、行之间 gapVerticalDp，网格左右留 sectionEdgeHPaddingDp、
 * 上下留 sectionEdgeVPaddingDp（单位 dp），每列最终宽度相同
 */
public class GridSectionAverageGapItemDecoration extends RecyclerView.ItemDecoration {
    private final float gapHorizontalDp;
    private final float gapVerticalDp;
    private final float sectionEdgeHPaddingDp;
    private final float sectionEdgeVPaddingDp;

    public GridSectionAverageGapItemDecoration(float gapHorizontalDp, float gapVerticalDp,
                                               float sectionEdgeHPaddingDp, float sectionEdgeVPaddingDp) {
        this.gapHorizontalDp = gapHorizontalDp;
        this.gapVerticalDp = gapVerticalDp;
        this.sectionEdgeHPaddingDp = sectionEdgeHPaddingDp;
        this.sectionEdgeVPaddingDp = sectionEdgeVPaddingDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items under any other layout manager get no offsets.
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = manager.getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position, such as ones being removed, report -1 and get no
        // offsets.
        if (position < 0) {
            return;
        }
        float density = parent.getResources().getDisplayMetrics().density;
        int gapH = (int) (gapHorizontalDp * density);
        int gapV = (int) (gapVerticalDp * density);
        int edgeH = (int) (sectionEdgeHPaddingDp * density);
        int edgeV = (int) (sectionEdgeVPaddingDp * density);
        // The column comes from the span index, so an item that spans several columns uses the
        // offsets of its first column.
        int column = manager.getSpanSizeLookup().getSpanIndex(position, spanCount);
        // 每项分到的左右留白之和相同：(2 * 边距 + (列数 - 1) * 间距) / 列数
        int eachWidth = (2 * edgeH + (spanCount - 1) * gapH) / spanCount;
        // With edgeH 16, gapH 8 and 3 columns, eachWidth is 16. The left/right insets come out as
        // 16/0, 8/8 and 0/16, so each gap between neighbours is 8. Integer division drops any
        // remainder.
        int left = edgeH + column * (gapH - eachWidth);
        outRect.left = left;
        outRect.right = eachWidth - left;
        int itemCount = state.getItemCount();
        int row = manager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);
        // The count comes from state, so a partly filled last row still gets the bottom edge
        // padding.
        int lastRow = manager.getSpanSizeLookup().getSpanGroupIndex(itemCount - 1, spanCount);
        // Rows are counted as span groups, so an item that spans several columns still counts as
        // one row.
        outRect.top = row == 0 ? edgeV : gapV;
        outRect.bottom = row == lastRow ? edgeV : 0;
    }
}
