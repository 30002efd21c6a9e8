/*
 * Holds a single integer mode, defaulting to 0.
 */
package com.xa.heard.model.bean.mqttbean

class AudioModeBean {
    var mode: Int = 0
}
