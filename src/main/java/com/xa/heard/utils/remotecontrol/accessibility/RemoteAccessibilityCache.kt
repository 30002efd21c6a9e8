/*
 * Keeps three remote-control flags in SP, each under a key equal to its property name; setters
 * write through putBooleanWait, and getters default to false except needTipsGuide, which defaults
 * to true.
 */
package com.xa.heard.utils.remotecontrol.accessibility

import com.xa.heard.utils.rxjava.util.SP

object RemoteAccessibilityCache {

    const val configHasControl = true

    @JvmStatic
    var needTipsRemoteAccessibility: Boolean
        get() = SP.getBoolean("needTipsRemoteAccessibility", false)
        set(value) {
            SP.putBooleanWait("needTipsRemoteAccessibility", value)
        }

    @JvmStatic
    var needTipsGuide: Boolean
        get() = SP.getBoolean("needTipsGuide", true)
        set(value) {
            SP.putBooleanWait("needTipsGuide", value)
        }

    @JvmStatic
    var openedControl: Boolean
        get() = SP.getBoolean("openedControl", false)
        set(value) {
            SP.putBooleanWait("openedControl", value)
        }
}
