/*
 * A text view that draws its usual content turned 45 degrees counterclockwise about the view's
 * center. Only drawing changes, so measuring, layout and touch still use the unrotated bounds.
 */
package com.xa.heard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 角标文字：文字斜着（-45°）画在控件中间
 */
public class BSYSlantedTextView extends AppCompatTextView {
    public BSYSlantedTextView(Context context) {
        super(context);
    }

    public BSYSlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BSYSlantedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving first keeps the rotation from reaching anything drawn on this canvas after this
        // view.
        canvas.save();
        canvas.rotate(-45, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
