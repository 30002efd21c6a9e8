/*
 * A ScrollView that first draws normally, then draws one direct child of its content a second
 * time, pinned to the visible top once that child has scrolled up to or past it.
 */
package com.xa.heard.widget.scrollview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 吸顶 ScrollView：内容里 tag 为 "sticky" 的子 View 滚过顶部后停在顶部
 */
public class StickyScrollView extends ScrollView {
    private static final String STICKY_TAG = "sticky";

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup content = (ViewGroup) getChildAt(0);
        View sticky = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // The tag must equal the string "sticky". When several tagged children qualify, the
            // last one in layout order wins, because each match overwrites the earlier one.
            if (STICKY_TAG.equals(child.getTag()) && child.getVisibility() == VISIBLE
                    && child.getTop() <= getScrollY()) {
                sticky = child;
            }
        }
        if (sticky != null) {
            canvas.save();
            // The canvas here is in content coordinates, so translating by the scroll offset
            // places the copy at the top of the visible area.
            canvas.translate(sticky.getLeft(), getScrollY());
            sticky.draw(canvas);
            canvas.restore();
        }
    }
}
