package com.xa.heard.utils.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes over a view, by the height the view's
 * window is covered from below.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View view;
    private final OnKeyboardChangedListener listener;
    private boolean isShow = false;

    public GlobalLayoutListener(View view, OnKeyboardChangedListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int screenHeight = view.getRootView().getHeight();
        int screenWidth = view.getRootView().getWidth();
        int keyboardHeight = screenHeight - rect.bottom;
        boolean show = keyboardHeight > screenHeight / 4;
        if (show != isShow) {
            isShow = show;
            listener.onChange(show, show ? keyboardHeight : 0, screenWidth, screenHeight);
        }
    }
}
