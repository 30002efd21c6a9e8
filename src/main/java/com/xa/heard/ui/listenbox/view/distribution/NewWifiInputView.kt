/*
 * Lets the caller request permissions through the implementer and report Wi-Fi name, 2.5GHz flag
 * and tip visibility.
 */
package com.xa.heard.ui.listenbox.view.distribution

import com.xa.heard.view.AppView

interface NewWifiInputView: AppView {

    fun activityRequestPermissions(permissions: Array<String>, resultType: Int)

    fun callbackWifiName(wifiName: String?)

    fun callbackWifiHas2_5GHz(wifiHas2_5GHz: Boolean)

    fun callTipLayoutIsShow(isShow: Boolean)

}
