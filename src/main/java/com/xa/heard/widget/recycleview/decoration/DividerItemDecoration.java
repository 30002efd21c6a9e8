/*
 * Reserves a strip to the right of and below every item and paints both strips in one color
 * underneath the items, which works for both lists and grids.
 */
package com.xa.heard.widget.recycleview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 纯色分割线：每项右侧留 dividerWidth 像素、下方留 dividerHeight 像素，用 color 画出（网格、列表都可用）
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int dividerWidth;
    private final int dividerHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerItemDecoration(Context context, int dividerWidth, int dividerHeight, int color) {
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, dividerWidth, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // The bottom bar extends past the right margin by dividerWidth, which fills the corner
            // where this item's right strip and bottom strip meet.
            int right = child.getRight() + params.rightMargin + dividerWidth;
            int top = child.getBottom() + params.bottomMargin;
            // For a child with left 0, right 100 and bottom 50, and 2-pixel dividers, this fills x
            // 0 to 102 over y 50 to 52. The next call fills x 100 to 102 from the child's top down
            // to y 50.
            c.drawRect(left, top, right, top + dividerHeight, paint);
            int rightEdge = child.getRight() + params.rightMargin;
            c.drawRect(rightEdge, child.getTop() - params.topMargin, rightEdge + dividerWidth, top, paint);
        }
    }
}
