/*
 * Mutable holder for a single success flag, false until set.
 */
package com.xa.heard.model.bean.mqttbean

class StatusWifiSetBean {
        var ret = false  // true：遥控器重启成功，正常重启AppMqtt;false:失败;
}
