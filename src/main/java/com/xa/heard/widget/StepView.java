/*
 * Lays out numbered step labels in one horizontal row. Each label takes an equal share of the
 * width, and only the first is marked selected.
 */
package com.xa.heard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 步骤条：按标题依次排开，第 1 步为当前步骤（选中）
 */
public class StepView extends LinearLayout {
    public StepView(Context context) {
        super(context);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStepTitles(List<String> titles) {
        // Each call replaces all the labels; an empty list leaves the row empty.
        removeAllViews();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < titles.size(); i++) {
            TextView tv = new TextView(getContext());
            // Titles "Info" and "Pay" show as "1.Info" and "2.Pay".
            tv.setText((i + 1) + "." + titles.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setSelected(i == 0);
            // Zero width with weight 1 splits the row evenly, so three steps get a third each.
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
