package com.xa.heard.eventbus.wifi_input

import android.net.wifi.ScanResult

/**
 * WiFi扫描结果
 */
data class ScanWifiListEvent constructor(var list: MutableList<ScanResult>)
