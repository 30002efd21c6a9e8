/*
 * A switch that is SwitchCompat unchanged: each constructor forwards its arguments, so look and
 * behavior come from the base class and its XML attributes.
 */
package com.xa.heard.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * 开关按钮
 */
public class BSYSwitchButton extends SwitchCompat {
    public BSYSwitchButton(Context context) {
        super(context);
    }

    public BSYSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BSYSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
