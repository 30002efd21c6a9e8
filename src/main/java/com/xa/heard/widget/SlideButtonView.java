/*
 * A horizontally scrolling row whose single child ViewGroup holds the content at index 0 and an
 * action menu at index 1. onMeasure stretches the content to the row's width so the menu starts
 * off screen, and onLayout records the menu's width. On finger up or cancel the row snaps open to
 * the menu width or back to zero, depending on whether it was dragged past half that width. The
 * listener hears every down and move and every open, so a list can close its other rows.
 * setSlidalbe(false) turns off both touch interception and touch handling.
 */
package com.xa.heard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 左滑出菜单（删除等）的列表行：唯一子布局里放 内容 + 菜单，内容占满一屏宽，左滑过菜单一半就展开
 */
public class SlideButtonView extends HorizontalScrollView {

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlideButtonView slideButtonView);
    }

    private IonSlidingButtonListener mListener;
    private boolean mSlidable = true;
    private boolean mIsOpen = false;
    /**
     * This stays zero until the first layout, and also when the inner group has no second child.
     * At zero, every release takes the open branch, which scrolls to 0 and still reports
     * onMenuIsOpen.
     */
    private int mMenuWidth = 0;

    public SlideButtonView(Context context) {
        this(context, null);
    }

    public SlideButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No overscroll glow or scrollbar shows while the row is dragged.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        mListener = listener;
    }

    public void setSlidalbe(boolean slidable) {
        mSlidable = slidable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup inner = (ViewGroup) getChildAt(0);
            if (inner.getChildCount() > 0) {
                // Sets the content's width before super measures it, so the content fills the
                // row's full width and the menu sits just beyond it.
                inner.getChildAt(0).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup inner = (ViewGroup) getChildAt(0);
            // This is read after super.onLayout, so the menu child already has its final width.
            mMenuWidth = inner.getChildCount() > 1 ? inner.getChildAt(1).getWidth() : 0;
        }
        // Any change in size or position closes the row, for example when a recycled list row is
        // laid out again.
        if (changed) {
            scrollTo(0, 0);
            mIsOpen = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSlidable) {
            // Returning false lets the children get the touch, and the row never starts a drag.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSlidable) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mListener != null) {
                    mListener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 200px menu, a release at scrollX 100 or more opens the menu, and a
                // release at 99 or less closes it.
                if (getScrollX() >= mMenuWidth / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                // Consumes up and cancel without calling super, so the base class starts no fling
                // after the snap.
                return true;
        }
        // Down and move also reach the base class, which does the actual dragging.
        return super.onTouchEvent(ev);
    }

    private void openMenu() {
        // The listener is told at once, before the smooth scroll finishes.
        smoothScrollTo(mMenuWidth, 0);
        mIsOpen = true;
        if (mListener != null) {
            mListener.onMenuIsOpen(this);
        }
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
        mIsOpen = false;
    }
}
