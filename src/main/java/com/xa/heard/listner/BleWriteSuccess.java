/*
 * Callback that reports a boolean write outcome through one method.
 */
package com.xa.heard.listner;

public interface BleWriteSuccess {

    void writeSuccess(boolean write);
}
