/*
 * Clears the position push flag held by ListenDeviceOpenFragment when invoked.
 */
package com.xa.heard.ui.mainlisten.fragment

object ResetPushPosAction : () -> Unit {
    override fun invoke() {
        ListenDeviceOpenFragment.pushPos = false
    }
}
