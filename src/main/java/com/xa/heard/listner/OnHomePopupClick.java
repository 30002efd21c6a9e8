/*
 * Argument-free click callback that carries no view or position information.
 */
package com.xa.heard.listner;

public interface OnHomePopupClick{
    void click();
}
