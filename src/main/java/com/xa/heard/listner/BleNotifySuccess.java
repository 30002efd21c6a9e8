/*
 * Callback that reports a boolean notify outcome through one method.
 */
package com.xa.heard.listner;

public interface BleNotifySuccess {

    void notifySuccess(boolean notify);
}
