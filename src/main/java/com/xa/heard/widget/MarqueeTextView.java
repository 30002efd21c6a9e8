/*
 * A TextView for marquee text: it always reports itself focused, so marquee scrolling does not
 * depend on real focus. The three-argument constructor also adds a one-shot layout listener that
 * freezes the first laid-out size into fixed LinearLayout params.
 */
package com.xa.heard.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The cast requires the parent to be a LinearLayout; under any other parent it
                // throws ClassCastException.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                // Copies the measured size into fixed pixels, e.g. left 10 and right 310 give
                // width 300, so later text changes cannot resize the view.
                layoutParams.width = right - left;
                layoutParams.height = bottom - top;
                //记得加这行，不然有可能原来定义weight=1的文本框在跑马灯启动后再次售货嗯就会变成另外的宽度
                layoutParams.weight = 0;
                // Removing the listener before setLayoutParams makes this run once;
                // setLayoutParams triggers another layout, and the listener would otherwise fire
                // again.
                v.removeOnLayoutChangeListener(this);
                v.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only gaining focus is passed on to TextView, so losing focus never reaches the code that
        // would stop the marquee.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }

    /**
     * TextView's marquee runs only while the view reports focus or selection, so returning true
     * keeps the text scrolling.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
