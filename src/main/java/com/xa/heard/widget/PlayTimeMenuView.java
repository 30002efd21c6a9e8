/*
 * A view split into four equal cells by a centered cross of lines, which reports a release in one
 * of the cells to the listener. The cell is chosen by comparing the release point with the view's
 * center.
 */
package com.xa.heard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 四格时长菜单：按点击落在左上 / 右上 / 左下 / 右下哪一格回调
 */
public class PlayTimeMenuView extends View {

    public interface OnTimeMenuClickListener {
        void onLeftUpClick();

        void onRightUpClick();

        void onLeftDownClick();

        void onRightDownClick();
    }

    private OnTimeMenuClickListener mOnTimeMenuClickListener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlayTimeMenuView(Context context) {
        super(context);
    }

    public PlayTimeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayTimeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmOnTimeMenuClickListener(OnTimeMenuClickListener listener) {
        this.mOnTimeMenuClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        linePaint.setColor(0xFFE5E5E5);
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), linePaint);
        canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, linePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release counts, so the cell is decided by where the finger lifts. Example: in a
        // 400 by 200 view, lifting at (300, 50) calls onRightUpClick; a point exactly on a center
        // line counts as right or lower.
        if (event.getAction() == MotionEvent.ACTION_UP && mOnTimeMenuClickListener != null) {
            boolean left = event.getX() < getWidth() / 2f;
            boolean up = event.getY() < getHeight() / 2f;
            if (up) {
                if (left) mOnTimeMenuClickListener.onLeftUpClick();
                else mOnTimeMenuClickListener.onRightUpClick();
            } else {
                if (left) mOnTimeMenuClickListener.onLeftDownClick();
                else mOnTimeMenuClickListener.onRightDownClick();
            }
        }
        // Every event is consumed, even with no listener, so the down event is taken and the later
        // release comes here.
        return true;
    }
}
