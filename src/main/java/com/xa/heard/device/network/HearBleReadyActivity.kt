/*
 * Collects the network settings a device should use, either a Wi-Fi name and password or a static
 * IP, mask, gateway and DNS for a wired link, and writes the chosen set into DeviceConstant before
 * opening DeviceTipActivity. initView builds two tip dialogs that send the user to location or
 * Wi-Fi system settings. initData wires the mode buttons, the password watcher and the Next
 * button, then calls wifiLayout, which creates mWifiMgr and the adapter and registers the
 * broadcast receiver that fills ssidList from scans. onResume rechecks the location permission,
 * the location providers and whether Wi-Fi is on. Because mWifiMgr and adapter are lateinit, the
 * receiver and startWifiScan depend on wifiLayout having run first.
 */
package com.xa.heard.device.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.WeakActivityManager
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.device.util.DeviceConstant
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.RegularTools
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.widget.TitleBar
import kotlinx.android.synthetic.main.activity_hearble_ready.*

import java.lang.ref.WeakReference

/**
 * 连接设备：配置wifi或有线网络
 */
class HearBleReadyActivity : AActivity() {
    /**
     * Shown by permission when neither the GPS nor the network location provider is on; its button
     * opens the location settings screen.
     */
    private lateinit var locationDialog: WiFiTipsDialog
    /**
     * Shown when Wi-Fi is off, both from the receiver and from startWifiScan; its button opens the
     * Wi-Fi settings screen.
     */
    private lateinit var wifiDialog: WiFiTipsDialog
    /**
     * Assigned in wifiLayout from the application context, and read by the receiver and
     * startWifiScan.
     */
    lateinit var mWifiMgr: WifiManager

    /**
     * Either "wifi" or "line"; the Next click reads it to decide which settings to store. The
     * screen starts in Wi-Fi mode.
     */
    var type = "wifi"
    /**
     * True while the password is masked; each click on the eye icon flips it.
     */
    var isEye: Boolean? = true
    /**
     * Distinct SSIDs in the order they were first seen across all scans. Nothing removes entries,
     * so networks that leave range stay listed. It backs adapter, so every add must be followed by
     * notifyDataSetChanged.
     */
    var ssidList = mutableListOf<String>()
    lateinit var adapter: ArrayAdapter<String>
    /**
     * Handles the three actions registered in wifiLayout: Wi-Fi state changes, finished scans and
     * location provider changes.
     */
    val receiver:BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent!!.action
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == action) {
                val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                // Wi-Fi turned off while the screen is open shows the dialog; Wi-Fi turned on
                // starts a scan, whose results come back as SCAN_RESULTS_AVAILABLE_ACTION.
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    wifiDialog.show()
                }
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    mWifiMgr.startScan()
                }
            }
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION == action) {
                // Results are read from mWifiMgr rather than from the intent.
                val scanResults = mWifiMgr.scanResults
                if (scanResults != null) run {
                    var i = 0
                    val length = scanResults.size
                    while (i < length) {
                        val result = scanResults[i]
                        // Skips results with an empty name and ad hoc networks marked [IBSS], and
                        // adds each SSID once. For example, a scan returning "Home", "Home" and ""
                        // adds only "Home".
                        if (null != result.SSID && result.SSID.isNotEmpty()) {
                            val capabilities = result.capabilities
                            if (!capabilities.contains("[IBSS]")) {
                                if (!ssidList.contains(result.SSID)) {
                                    ssidList.add(result.SSID)
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                        ++i
                    }
                }
            }
            // Switching location on or off reruns the permission and provider check, which can
            // show locationDialog.
            if ("android.location.PROVIDERS_CHANGED" == action) {
                permission()
            }
        }
    }
    /**
     * The SSID stored for Wi-Fi mode, taken from the current connection or from a pick in the
     * list.
     */
    var selectSSID: String? = ""
    /**
     * Builds the two dialogs and starts with Next disabled. It is later enabled by the password
     * watcher, a list pick or the wired-mode button.
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_hearble_ready)
        title_bar.setBackgroundC(R.color.white)
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.drawable.btn_black_return)
        locationDialog = WiFiTipsDialog(this)
        locationDialog.setTitle(getString(R.string.dialog_wifiitps_title))
        locationDialog.setInfo(getString(R.string.dialog_wifiitps_context1))
        locationDialog.setLeft(getString(R.string.dialog_wifiitps_left1))
        locationDialog.setRight(getString(R.string.dialog_wifiitps_right1))
        locationDialog.setCallback {
            locationDialog.dismiss()
            val intent = Intent()
            intent.action = "android.settings.LOCATION_SOURCE_SETTINGS"
            // NEW_TASK is added because the settings screen is opened from inside a dialog
            // callback.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        wifiDialog = WiFiTipsDialog(this)
        wifiDialog.setTitle(getString(R.string.dialog_wifiitps_title))
        wifiDialog.setInfo(getString(R.string.dialog_wifiitps_context3))
        wifiDialog.setLeft(getString(R.string.dialog_wifiitps_left1))
        wifiDialog.setRight(getString(R.string.dialog_wifiitps_right3))
        wifiDialog.setCallback {
            wifiDialog.dismiss()
            val intent = Intent()
            intent.action = "android.settings.WIFI_SETTINGS"
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        hearble_next.setBackgroundResource(R.drawable.wifi_btn_error)
        hearble_next.isEnabled = false
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Registers this screen with WeakActivityManager; onDestroy removes it through
        // killActivity.
        WeakActivityManager.getInstance().addActivity(WeakReference(this))
        hearble_wifi_btn.setOnClickListener {
            type = "wifi"
            hearble_wifi_layout.visibility = View.VISIBLE
            hearble_line_layout.visibility = View.GONE
            hearble_wifi_btn.setBackgroundResource(R.drawable.hearble_two1)
            hearble_wifi_btn.setTextColor(Color.WHITE)
            hearble_line_btn.setBackgroundColor(Color.parseColor("#00000000"))
            hearble_line_btn.setTextColor(Color.parseColor("#868793"))
            // Going back to Wi-Fi mode disables Next again when the password is empty or no network
            // is known, since wired mode had turned it on unconditionally.
            if (wifi_password.text.isEmpty() || wifi_ssid.text == "<unknown ssid>") {
                hearble_next.setBackgroundResource(R.drawable.wifi_btn_error)
                hearble_next.isEnabled = false
            }
        }
        // Wired mode enables Next at once. Its four fields are validated only when Next is
        // clicked, by checkConfig.
        hearble_line_btn.setOnClickListener {
            hearble_next.setBackgroundResource(R.drawable.wifi_btn)
            hearble_next.isEnabled = true
            type = "line"
            hearble_line_layout.visibility = View.VISIBLE
            hearble_wifi_layout.visibility = View.GONE
            hearble_line_btn.setBackgroundResource(R.drawable.hearble_two2)
            hearble_line_btn.setTextColor(Color.WHITE)
            hearble_wifi_btn.setBackgroundColor(Color.parseColor("#00000000"))
            hearble_wifi_btn.setTextColor(Color.parseColor("#868793"))
            lineLayout()
        }
        wifi_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs on every edit. Next needs a non-empty password and SSID text other than
            // "<unknown ssid>", so deleting the last character disables it again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(wifi_password.text) && wifi_ssid.text != "<unknown ssid>") {
                    hearble_next.setBackgroundResource(R.drawable.wifi_btn)
                    hearble_next.isEnabled = true
                } else {
                    hearble_next.setBackgroundResource(R.drawable.wifi_btn_error)
                    hearble_next.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        hearble_next.setOnClickListener {
            // In Wi-Fi mode the password is stored without further checks. In wired mode nothing
            // is stored or opened until checkConfig passes; on failure the user stays here with a
            // toast.
            val intent = Intent(this,DeviceTipActivity::class.java)
            if(type == "wifi"){
                DeviceConstant.MODE_TYPE = "wifi"
                DeviceConstant.WIFI_SSID = selectSSID
                DeviceConstant.WIFI_PASSWORD = wifi_password.text.toString()
                startActivity(intent)
            }
            if(type == "line"){
                if(checkConfig()){
                    DeviceConstant.MODE_TYPE = "line"
                    DeviceConstant.IP = hearble_line_ip.text.toString()
                    DeviceConstant.MASK = hearble_line_mask.text.toString()
                    DeviceConstant.GATE = hearble_line_gate.text.toString()
                    DeviceConstant.DNS = hearble_line_dns.text.toString()
                    startActivity(intent)
                }
            }
        }
        wifiLayout()
    }
    fun wifiLayout(){
        mWifiMgr = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ssid = mWifiMgr.connectionInfo.ssid
        // Every double quote is removed from the reported SSID, so a name reported with
        // surrounding quotes, such as "Home", is shown as Home.
        selectSSID = ssid.replace("\"","")
        if (null != selectSSID) {
            wifi_ssid.text = selectSSID
            wifi_ssid.setTextColor(Color.BLACK)
        }
        // The adapter wraps ssidList itself, so names the receiver adds appear once it calls
        // notifyDataSetChanged.
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ssidList)
        wifissid_list.adapter = adapter
        // The receiver is always registered, and a scan starts once Wi-Fi is on, so the list fills
        // only from scans that run while this screen is open.
        if (!mWifiMgr.isWifiEnabled) {
            ToastUtil.show(R.string.please_open_wifi)
        } else {
            mWifiMgr.startScan()
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        intentFilter.addAction("android.location.PROVIDERS_CHANGED")
        registerReceiver(receiver, intentFilter)
        // A pick replaces the SSID and closes the list. Next is enabled only if a password is
        // already entered; the pick never disables it.
        wifissid_list.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                selectSSID = ssidList[position]
                wifi_ssid.text = selectSSID
                wifi_ssid.setTextColor(Color.BLACK)
                wifissid_list.visibility = View.GONE
                if (!TextUtils.isEmpty(wifi_password.text) && wifi_ssid.text != "<unknown ssid>") {
                    hearble_next.setBackgroundResource(R.drawable.wifi_btn)
                    hearble_next.isEnabled = true
                }
            }

        // An empty list means no scan has returned names yet, so the user sees a waiting toast
        // instead of an empty dropdown.
        img_change.setOnClickListener {
            if (ssidList.size == 0) {
                StandToastUtil.showMsg(mContext.getString(R.string.scanning_wifi_please_wait))
            } else {
                if (wifissid_list.visibility == View.GONE) {
                    wifissid_list.visibility = View.VISIBLE
                } else {
                    wifissid_list.visibility = View.GONE
                }
            }
        }
        wifi_eye.setOnClickListener {
            if (isEye!!) {
                // Shows the password as plain text and switches the icon; the else branch masks it
                // again.
                wifi_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                wifi_eye.setImageResource(R.drawable.eyeopen)
                isEye = false
            } else {
                wifi_eye.setImageResource(R.drawable.eyeclose)
                wifi_password.transformationMethod = PasswordTransformationMethod.getInstance()
                isEye = true
            }
        }
    }
    /**
     * A touch release that reaches the activity closes an open SSID list. The event is still
     * passed on to the default handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP &&
            wifissid_list.visibility == View.VISIBLE
        ) {
            wifissid_list.visibility = View.GONE
        }
        return super.onTouchEvent(event)
    }

    /**
     * Applies the InputFilterUtils IP filter to all four wired fields. This runs again on each
     * press of the wired-mode button.
     */
    fun lineLayout() {
        InputFilterUtils.setEditTextInfoIPAddress(hearble_line_ip, -1)
        InputFilterUtils.setEditTextInfoIPAddress(hearble_line_mask, -1)
        InputFilterUtils.setEditTextInfoIPAddress(hearble_line_gate, -1)
        InputFilterUtils.setEditTextInfoIPAddress(hearble_line_dns, -1)
    }

    /**
     * Runs each time the screen returns to the front, for example after the user comes back from a
     * settings screen opened by a dialog.
     */
    override fun onResume() {
        super.onResume()
        permission()
        startWifiScan()

    }

    override fun onPause() {
        super.onPause()
        locationDialog.findViewById<TextView>(R.id.close)
        wifiDialog.findViewById<TextView>(R.id.close)

    }

    /**
     * Only shows wifiDialog when Wi-Fi is off. Scans themselves are started by wifiLayout and by
     * the receiver.
     */
    fun startWifiScan() {
        if (!mWifiMgr.isWifiEnabled) {
            wifiDialog.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (receiver != null) {
            try {
                // Any exception from unregistering is caught and ignored.
                unregisterReceiver(receiver)
            } catch (e: Exception) {
            }
        }
        WeakActivityManager.getInstance().killActivity(WeakReference(this))
    }

    /**
     * Checks the four fields in order and stops at the first failure, showing one toast for it.
     * For example, a valid IP with an empty mask shows the mask toast and returns false.
     */
    private fun checkConfig(): Boolean {
        //IP地址
        if (!RegularTools.isIPAddr(hearble_line_ip.text.toString())) {
            StandToastUtil.showMsg(mContext.getString(R.string.please_input_correct_ip_add))
            return false
        }
        //子网掩码
        if (!RegularTools.isIPAddr(hearble_line_mask.text.toString())) {
            StandToastUtil.showMsg(mContext.getString(R.string.please_input_correct_mask))
            return false
        }
        //默认网关
        if (!RegularTools.isIPAddr(hearble_line_gate.text.toString())) {
            StandToastUtil.showMsg(mContext.getString(R.string.please_input_correct_gate))
            return false
        }
        //DNS
        if (!RegularTools.isIPAddr(hearble_line_dns.text.toString())) {
            StandToastUtil.showMsg(mContext.getString(R.string.please_input_correct_dns))
            return false
        }
        return true
    }
    /**
     * Returns false after requesting ACCESS_FINE_LOCATION with request code 103 when it is not
     * granted on API 23 or later. Otherwise it returns true only if the GPS or network location
     * provider is on, and shows locationDialog when both are off.
     */
    fun permission(): Boolean {
        val request_permission = arrayOf(
            "android.permission.ACCESS_FINE_LOCATION"
        )
        var i = 0
        val request_permissionLength = request_permission.size
        while (true) {
            // This branch is reached only after every entry in the array has passed, so the
            // providers are checked only once the permission check is done.
            if (i >= request_permissionLength) {
                // 判断定位硬件是否开启
                val locationManager: LocationManager = getSystemService(
                    Context.LOCATION_SERVICE
                ) as LocationManager

                var flag = false

                val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                val network =
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                if (!gps && !network) {
                    locationDialog.show()
                } else {
                    flag = true
                }
                return flag
            }
            val permission = request_permission[i]
            if (Build.VERSION.SDK_INT >= 23) {
                // 0 is PERMISSION_GRANTED. Below API 23 this check is skipped entirely.
                if (checkSelfPermission(permission) != 0) {
                    requestPermissions(request_permission, 103)
                    return false
                }
            }
            ++i
        }
    }
}
