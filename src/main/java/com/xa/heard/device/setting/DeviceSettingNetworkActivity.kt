/*
 * Hosts the device network settings screen: a three-tab header (wired line, Wi‑Fi, 4G) above a
 * container that holds one fragment at a time. Each tab's click listener restyles all three tabs.
 * It moves the indicator view under the tapped tab by copying that tab's window x into a shared
 * LayoutParams, records the choice in nowType and swaps in a new fragment. initView wires the
 * listeners, starts a status request for the device passed in the "device" extra, then clicks the
 * line tab so the screen opens on it. When the reply arrives, the reported device type can hide
 * the 4G tab and move the indicator back onto the line tab.
 */
package com.xa.heard.device.setting

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse
import kotlinx.android.synthetic.main.activity_dv_setting_network.*

class DeviceSettingNetworkActivity : AActivity() {

    // Index of the selected tab: 0 is line, 1 is Wi‑Fi, 2 is 4G. The second branch of the status
    // reply acts only while it is 0.
    var nowType = 0
    // Device taken from the launching intent's "device" extra on first use. A missing extra yields
    // a default DevicesBean rather than null.
    val speaker by lazy {
        intent.getParcelableExtra<DevicesBean>("device") ?: DevicesBean()
    }
    // Text colours for the selected and unselected tabs, parsed with Color.parseColor on every
    // click.
    val clickColor: String = "#3B3939"
    val unClickColor: String = "#999999"
    // Reused buffer for getLocationInWindow, which writes x into index 0 and y into index 1. Only
    // x is used, as the indicator's left margin.
    val windowLocation = IntArray(2)

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_dv_setting_network)
        title_bar.setTitle(mContext.getString(R.string.device_network))
        title_bar.setBackgroundC(R.drawable.bg_white)
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.drawable.btn_black_return)

        // One LayoutParams instance is captured by all three listeners and the reply handler. Each
        // mutates leftMargin and reassigns it so the indicator is laid out again.
        val params = setting_network_index.layoutParams as LinearLayout.LayoutParams

        // The selected tab gets 15sp text in the dark colour and the others 13sp in grey. The
        // three listeners differ only in which tab, nowType value and fragment they use.
        setting_network_line.setOnClickListener {
            nowType = 0
            setting_network_line.setTextColor(Color.parseColor(clickColor))
            setting_network_line.textSize = 15f
            setting_network_4g.setTextColor(Color.parseColor(unClickColor))
            setting_network_4g.textSize = 13f
            setting_network_wifi.setTextColor(Color.parseColor(unClickColor))
            setting_network_wifi.textSize = 13f
            setting_network_line.getLocationInWindow(windowLocation)
            params.leftMargin = windowLocation[0]
            setting_network_index.layoutParams = params
            // A fresh fragment instance is built on every click, so re-tapping a tab rebuilds its
            // content.
            switchFragment(NetworkLineFragment())
        }
        setting_network_wifi.setOnClickListener {
            nowType = 1
            setting_network_wifi.setTextColor(Color.parseColor(clickColor))
            setting_network_wifi.textSize = 15f
            setting_network_4g.setTextColor(Color.parseColor(unClickColor))
            setting_network_4g.textSize = 13f
            setting_network_line.setTextColor(Color.parseColor(unClickColor))
            setting_network_line.textSize = 13f
            setting_network_wifi.getLocationInWindow(windowLocation)
            params.leftMargin = windowLocation[0]
            setting_network_index.layoutParams = params
            switchFragment(NetworkWifiFragment())
        }
        setting_network_4g.setOnClickListener {
            nowType = 2
            setting_network_4g.setTextColor(Color.parseColor(clickColor))
            setting_network_4g.textSize = 15f
            setting_network_line.setTextColor(Color.parseColor(unClickColor))
            setting_network_line.textSize = 13f
            setting_network_wifi.setTextColor(Color.parseColor(unClickColor))
            setting_network_wifi.textSize = 13f
            setting_network_4g.getLocationInWindow(windowLocation)
            params.leftMargin = windowLocation[0]
            setting_network_index.layoutParams = params
            switchFragment(Network4GFragment())
        }

        // The status request is started before the default tab is selected. Its handler uses
        // nowType and the indicator params set up above.
        getDeviceInfo()
        // Runs the line tab's listener directly, so the screen opens with nowType 0 and the line
        // fragment shown.
        setting_network_line.performClick()
    }

    // Replaces whatever is in dv_network_fragment with the given fragment. commitAllowingStateLoss
    // lets the swap go through even after the activity has saved its state, for example when a
    // reply lands late, but that change is then not restored.
    fun switchFragment(fragment: Fragment) {
        val supportFragmentManager: FragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // 替换Fragment
        transaction.replace(R.id.dv_network_fragment, fragment).commitAllowingStateLoss()
    }

    fun getDeviceInfo() {
        Request.request(
            HttpUtil.device().getStatus(speaker.id.toString(), "all"),
            "",
            object : Result<DeviceInfoResponse>() {
                // Branches on the reported device_type. Null data or a type that matches neither
                // branch leaves the screen unchanged.
                override fun get(response: DeviceInfoResponse) {
                    val params = setting_network_index.layoutParams as LinearLayout.LayoutParams
                    if (response.data?.device_type == "HL-BOX-001") {
                        // 无4G
                        setting_network_4g.visibility = View.GONE
                        setting_network_line.getLocationInWindow(windowLocation)
                        // Adds 100 to the line tab's x once the 4G tab is gone; for example, an x
                        // of 40 gives a margin of 140.
                        params.leftMargin = windowLocation[0] + 100
                        setting_network_index.layoutParams = params
                        // Switches to the line fragment whichever tab is selected at that moment.
                        switchFragment(NetworkLineFragment())
                    }
                    // For these two types, the line tab's position and fragment are re-applied
                    // only while the line tab is still current, so a tab picked before the reply
                    // stays selected.
                    if (nowType == 0 && (response.data?.device_type == "HL-BOX-B003" || response.data?.device_type == "HL-BOX-B002")) {
                        setting_network_line.getLocationInWindow(windowLocation)
                        params.leftMargin = windowLocation[0]
                        setting_network_index.layoutParams = params
                        switchFragment(NetworkLineFragment())
                    }
                }

                override fun over(success: Boolean) {}
            }
        )
    }
}
