/*
 * A frame that checks on every global layout pass whether the keyboard is open. It treats the
 * keyboard as open when the visible window bottom sits more than a quarter of the root view's
 * height above the root's bottom. The listener is called only on a change; the watcher is added in
 * the constructor and removed when the view leaves the window.
 */
package com.xa.heard.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 监听软键盘弹出/收起的布局：可见区域比根布局矮了一截（超过 1/4）就当作键盘弹出
 */
public class KeyBoardLayout extends FrameLayout {

    public interface KeyboardLayoutListener {
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }

    private KeyboardLayoutListener mListener;
    private boolean mIsKeyboardActive = false;
    private int mKeyboardHeight = 0;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = () -> {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        int screenHeight = getRootView().getHeight();
        int heightDiff = screenHeight - r.bottom;
        boolean active = heightDiff > screenHeight / 4;
        // Example: a root 2000 high with the visible bottom at 1200 gives a difference of 800,
        // which is over 500, so the keyboard is open with height 800. A later 900 reports again,
        // but a repeated 800 does not.
        if (active != mIsKeyboardActive || (active && heightDiff != mKeyboardHeight)) {
            mIsKeyboardActive = active;
            mKeyboardHeight = active ? heightDiff : 0;
            if (mListener != null) {
                mListener.onKeyboardStateChanged(active, mKeyboardHeight);
            }
        }
    };

    public KeyBoardLayout(Context context) {
        this(context, null);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
    }

    public boolean isKeyboardActive() {
        return mIsKeyboardActive;
    }

    public void setKeyboardListener(KeyboardLayoutListener listener) {
        mListener = listener;
    }
}
