/*
 * Holds one scanned network's SSID, signal strength and password format.
 */
package com.xa.heard.ble

class WifiItem(
    var ssid: String? = null,
    var rssi: String? = null,
    var passwordFormat: String? = null
)
