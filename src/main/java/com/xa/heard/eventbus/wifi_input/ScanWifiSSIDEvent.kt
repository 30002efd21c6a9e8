package com.xa.heard.eventbus.wifi_input

/**
 * The names (SSID) of the Wi-Fi networks a scan found.
 */
data class ScanWifiSSIDEvent(val ssidList: List<String>)
