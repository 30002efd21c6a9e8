/*
 * A text view that adds nothing to AppCompatTextView: each of its three constructors passes its
 * arguments straight up, so icons come from the usual drawableStart, drawableEnd and similar
 * attributes.
 */
package com.xa.heard.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带图标的文字（图标用 drawableStart / drawableEnd 等设置）
 */
public class BSYDrawableTextView extends AppCompatTextView {
    public BSYDrawableTextView(Context context) {
        super(context);
    }

    public BSYDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BSYDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
