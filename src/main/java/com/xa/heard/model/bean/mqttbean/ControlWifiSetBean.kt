/*
 * Holds a Wi-Fi network name and password, both defaulting to empty strings.
 */
package com.xa.heard.model.bean.mqttbean

class ControlWifiSetBean {
    //wifi名称
    var ssid : String = ""
    //wifi密码
    var passwd : String = ""
}
