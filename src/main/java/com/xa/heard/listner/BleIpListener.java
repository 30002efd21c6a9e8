/*
 * Single-method callback that delivers one result string to the implementer.
 */
package com.xa.heard.listner;

public interface BleIpListener {
    void result(String result);
}
