/*
 * Clears the volume push flag held by ListenDeviceOpenFragment when invoked.
 */
package com.xa.heard.ui.mainlisten.fragment

object ResetPushVolAction: ()-> Unit{
    override fun invoke() {
        ListenDeviceOpenFragment.pushVol = false
    }
}
