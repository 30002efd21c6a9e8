/*
 * A text wheel drawn directly on a canvas, with the selected item on the middle of five rows. A
 * drag moves the rows by a pixel offset. On release the offset is rounded to whole rows and passed
 * to select, which clears the offset and calls the listener. Cyclic data wraps around.
 */
package com.xa.heard.widget.wheelpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：显示 5 行，中间一行为选中项；拖动松手后对齐到最近一行并回调（fromUser = true），
 * setSelectedItemPosition 设置选中时也回调（fromUser = false）；isCyclic 时首尾相接
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, String data, int position, boolean fromUser);
    }

    private static final int VISIBLE_COUNT = 5;

    private final List<String> mData = new ArrayList<>();
    private boolean mCyclic = false;
    private int mCurrentItemPosition = 0;
    /** 拖动中的偏移（像素），向上拖为正 */
    private float mScrollOffset = 0;
    private float mLastY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemSelectedListener mOnItemSelectedListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // A position past the end of the new data falls back to the first item, and the listener
        // is not called.
        if (mCurrentItemPosition >= mData.size()) {
            mCurrentItemPosition = 0;
        }
        mScrollOffset = 0;
        invalidate();
    }

    public boolean isCyclic() {
        return mCyclic;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mCurrentItemPosition;
    }

    public void setSelectedItemPosition(int position, boolean animated) {
        if (mData.isEmpty()) {
            return;
        }
        // Out-of-range positions are clamped to the first or last item, and the listener is called
        // with fromUser false.
        select(Math.max(0, Math.min(position, mData.size() - 1)), false);
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return mOnItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    private void select(int position, boolean fromUser) {
        mCurrentItemPosition = position;
        mScrollOffset = 0;
        invalidate();
        if (mOnItemSelectedListener != null) {
            // The listener fires even when the position has not changed, as after a tap with no
            // drag.
            mOnItemSelectedListener.onItemSelected(this, mData.get(position), position, fromUser);
        }
    }

    private float itemHeight() {
        // Before layout, the row height falls back to twice the text size, which matches
        // onMeasure.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_COUNT : mPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is five rows of twice the text size. For example, 16sp at
        // scaledDensity 3 gives 48-pixel text and a 480-pixel height.
        int height = (int) (mPaint.getTextSize() * 2 * VISIBLE_COUNT);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /** 第 index 行（可越界）对应的数据下标，不循环时越界返回 -1 */
    private int dataIndex(int index) {
        int n = mData.size();
        if (n == 0) return -1;
        // The double modulo keeps negative rows in range: with 5 items, row -1 maps to item 4.
        if (mCyclic) return ((index % n) + n) % n;
        return index >= 0 && index < n ? index : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        // Whole rows scrolled go into shift, and the remainder, always in 0..h, moves every row
        // up. With h 96 and an offset of 130, shift is 1 and rest is 34.
        int shift = (int) Math.floor(mScrollOffset / h);
        float rest = mScrollOffset - shift * h;
        // Seven rows are drawn, one beyond each edge, so a partly scrolled row at the top or
        // bottom still appears.
        for (int row = -VISIBLE_COUNT / 2 - 1; row <= VISIBLE_COUNT / 2 + 1; row++) {
            int index = dataIndex(mCurrentItemPosition + shift + row);
            if (index < 0) continue;
            float y = centerY + row * h - rest;
            // The row lying within half a row of the center is drawn in the selected color.
            boolean selected = Math.abs(y - centerY) < h / 2;
            mPaint.setColor(selected ? 0xFF333333 : 0xFF999999);
            // Subtracting half of ascent plus descent centers the text vertically on y.
            canvas.drawText(mData.get(index), getWidth() / 2f, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes the offset positive, which brings later items toward
                // the center.
                mScrollOffset += mLastY - event.getY();
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With current item 2, an offset of 130 and h 96, 130 / 96 rounds to 1, so item 3
                // is selected.
                int target = mCurrentItemPosition + Math.round(mScrollOffset / itemHeight());
                if (mCyclic) {
                    target = dataIndex(target);
                } else {
                    // Without wrapping, a drag past either end stops at the first or last item.
                    target = Math.max(0, Math.min(target, mData.size() - 1));
                }
                select(target, true);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
