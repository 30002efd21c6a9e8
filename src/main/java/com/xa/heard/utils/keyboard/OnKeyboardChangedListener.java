/*
 * Callback reporting whether the keyboard is showing, its height, and a width and height.
 */
package com.xa.heard.utils.keyboard;

public interface OnKeyboardChangedListener {
    void onChange(boolean isShow,int keyboardHeight,int width,int height);
}
