/*
 * Single-method callback that hands one information string to its implementer.
 */
package com.xa.heard.listner;

public interface BleInfoListener {
    void info(String info);
}
