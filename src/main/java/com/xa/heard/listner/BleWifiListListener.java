/*
 * One-method callback; the whole list arrives as a single String.
 */
package com.xa.heard.listner;

/**
 * @Description 获取蓝牙WI-FI列表
 */
public interface BleWifiListListener {
    void wifiList(String wifiList);
}
