/*
 * An ImageSpan that sizes the text line to the drawable's height and centers the drawable
 * vertically in its line when drawing.
 */
package com.xa.heard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class MyImageSpan extends ImageSpan {

    public MyImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    /***********
     * 获取宽度应该得到的大小
     ***********/
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width and height come from the drawable's bounds, so those bounds must already be set.
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        // fm is null when only the width is requested; line metrics are changed only when it is
        // supplied.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Example: a 40px drawable and a 32px font give top 20-8=12 and bottom 20+8=28. Ascent
            // becomes -28 and descent 12, so the line spans exactly the drawable's 40px.
            int top = drHeight / 2 - fontHeight / 4;//保证文本居中
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // Uses right as the width, which holds only when the bounds start at x=0.
        return rect.right;
    }


    /*****************
     * 控制显示位置
     ***************/
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // save and restore keep the translate from shifting the text drawn after the span.
        canvas.save();
        // Example: a line from top 0 to bottom 60 and a drawable 40px tall give (60-0-40)/2+0 =
        // 10, which leaves 10px above and 10px below.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;//控制竖直方向居中

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
