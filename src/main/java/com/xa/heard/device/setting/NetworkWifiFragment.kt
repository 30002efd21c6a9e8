/*
 * Lets the user choose a Wi-Fi network and password and sends them to a speaker device.
 * onViewCreated gets the WifiManager, shows the SSID the phone is connected to, and starts a scan;
 * the scan broadcast fills ssidList, which backs the dropdown list. Tapping a list item copies
 * that SSID into the label. The save button asks for confirmation, then sends the label text and
 * the typed password through Speaker.with(speaker).wifiSet and closes the activity. Permission()
 * gates both the prefill and the scan, and onDestroy removes the scan receiver.
 */
package com.xa.heard.device.setting

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.device.dialog.NetworkDialog
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.StandToastUtil

class NetworkWifiFragment : Fragment() {
    lateinit var mWifiMgr: WifiManager
    /**
     * Read lazily from the host activity's "device" intent extra, so it is only read at the first
     * save, when the activity is attached. If the extra is missing, an empty DevicesBean is used
     * instead.
     */
    val speaker by lazy {
        val devicesBean = requireActivity().intent.getParcelableExtra<DevicesBean>("device")
        devicesBean ?: DevicesBean()
    }

    /**
     * True while the password field is masked; the eye icon flips it.
     */
    var isEye: Boolean? = true
    /**
     * Holds unique SSIDs in the order they were first seen. The adapter wraps this same list, so
     * adding to it and calling notifyDataSetChanged refreshes the dropdown.
     */
    var ssidList: MutableList<String> = ArrayList()
    lateinit var adapter: ArrayAdapter<String>
    /**
     * Handles scan-result broadcasts. It relies on mWifiMgr and adapter, which onViewCreated sets
     * before it registers this receiver.
     */
    val receiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION == intent!!.action) {
                val results = mWifiMgr.scanResults
                if (results != null) {
                    for (i in results.indices) {
                        val scanResult = results[i]
                        // Skips results with an empty SSID, so the list has no blank rows.
                        if (scanResult.SSID != null && 0 != scanResult.SSID.length) {
                            val capabilities = scanResult.capabilities
                            // Skips ad-hoc networks, which report "[IBSS]" in their capabilities
                            // string.
                            if (!capabilities.contains("[IBSS]")) { //主要过滤点
                                // Removes duplicates: two access points that both broadcast "Home"
                                // give one "Home" row.
                                if (!ssidList.contains(scanResult.SSID)) {
                                    ssidList.add(scanResult.SSID)
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.fragment_network_wifi, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = DeviceSettingNetworkActivity()
        mWifiMgr =
            requireActivity().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ssid = mWifiMgr.connectionInfo.ssid
        // connectionInfo.ssid is either the name wrapped in double quotes or "<unknown ssid>". For
        // example, "\"Home\"" becomes Home, and "<unknown ssid>" becomes null.
        selectSSID = if (ssid == "<unknown ssid>") null else ssid.replace("\"", "")
        // The label is filled only when the SSID is known, Wi-Fi is on and Permission() passes.
        // Permission() may open the system permission request here.
        if (selectSSID != null && mWifiMgr.isWifiEnabled && Permission()) {
            requireView().findViewById<TextView>(R.id.network_wifi_ssid).text = selectSSID
            requireView().findViewById<TextView>(R.id.network_wifi_ssid).setTextColor(Color.BLACK)
        }
        adapter = ArrayAdapter(
            requireActivity(), android.R.layout.simple_list_item_1, ssidList
        )

        requireView().findViewById<ListView>(R.id.network_wifissid_list)
            .setAdapter(adapter)
        // The scan starts and the receiver is registered only on this branch. Otherwise only a
        // toast is shown, so onDestroy may find nothing registered.
        if (mWifiMgr.isWifiEnabled&&Permission()) {
            //开始扫描wifi
            mWifiMgr!!.startScan()
        val filter = IntentFilter()
        //注册接受扫描结果通知
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        requireActivity().registerReceiver(receiver, filter)
        }else{
            StandToastUtil.showNewMsg(R.string.please_open_wifi_or_location)
        }

        // Picking a row sets selectSSID, shows the name in black, and collapses the list.
        requireView().findViewById<ListView>(R.id.network_wifissid_list)
            .setOnItemClickListener { _, _, position, _ ->
                selectSSID = ssidList.get(position)
                requireView().findViewById<TextView>(R.id.network_wifi_ssid).text = selectSSID
                requireView().findViewById<TextView>(R.id.network_wifi_ssid).setTextColor(Color.BLACK)
                requireView().findViewById<ListView>(R.id.network_wifissid_list).visibility =
                    View.GONE
            }
        // Toggles the dropdown's visibility. While nothing has been scanned yet it shows a "please
        // wait" toast instead, and when Wi-Fi or location is unavailable it asks the user to turn
        // them on.
        requireView().findViewById<RelativeLayout>(R.id.network_wifi_search).setOnClickListener {
            if (mWifiMgr.isWifiEnabled&&Permission()) {
                if (ssidList.size == 0) {
                    StandToastUtil.showNewMsg(R.string.scanning_wifi_please_wait)
                } else {
                    if (requireView().findViewById<ListView>(R.id.network_wifissid_list).visibility == View.GONE) {
                        requireView().findViewById<ListView>(R.id.network_wifissid_list).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<ListView>(R.id.network_wifissid_list).visibility =
                            View.GONE
                    }
                }
            }else{
                StandToastUtil.showNewMsg(R.string.please_open_wifi_or_location)
            }
        }

        // Switches the password field between plain and masked text, and changes the icon to
        // match.
        requireView().findViewById<ImageView>(R.id.network_wifi_eye).setOnClickListener {
            if (isEye!!) {
                requireView().findViewById<EditText>(R.id.network_wifi_password).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                requireView().findViewById<ImageView>(R.id.network_wifi_eye)
                    .setImageResource(R.drawable.eyeopen)
                isEye = false
            } else {
                requireView().findViewById<ImageView>(R.id.network_wifi_eye)
                    .setImageResource(R.drawable.eyeclose)
                requireView().findViewById<EditText>(R.id.network_wifi_password).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                isEye = true
            }
        }
        // Confirms before applying. The callback reads the SSID from the label's current text
        // rather than from selectSSID, sends it with the password, shows a success toast,
        // dismisses the dialog and finishes the activity.
        requireView().findViewById<TextView>(R.id.dv_network_wifi_save).setOnClickListener {
            val dialog = NetworkDialog(requireActivity())
            dialog.setInfo(AApplication.getTxtString(R.string.switch_network_setting_tips))
            dialog.setTitle(AApplication.getTxtString(R.string.kind_tips))
            dialog.setCallback {
                Speaker.with(speaker).wifiSet(
                    requireView().findViewById<TextView>(R.id.network_wifi_ssid).text.toString(),
                    requireView().findViewById<EditText>(R.id.network_wifi_password).text.toString()
                )
                StandToastUtil.showNewMsg(R.string.edit_success)
                dialog.dismiss()
                requireActivity().finish()
            }
            dialog.show()
        }
    }


    /**
     * Returns false and requests ACCESS_FINE_LOCATION with request code 103 when that permission
     * is missing. With the permission granted, it returns true only if the GPS or network location
     * provider is enabled.
     */
    fun Permission(): Boolean {//权限检查
        val perManifest = arrayOf<String>(
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
        var isOpenGPS = false
        var per = PackageManager.PERMISSION_GRANTED
        for (i in 0..0) {
            val permission = perManifest[i]
            // Below API 23, per keeps its PERMISSION_GRANTED value, so the permission counts as
            // held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                per = requireActivity().checkSelfPermission(permission)
            }
            if (per != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(perManifest, 103)
                return false
            }
        }
        //获取地理位置管理器
        val lm = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        //获取Location提供器，GPS或是NetWork
        val gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Either provider is enough. If both are off, the method returns false.
        if (gps || network) {
            return true
        }

        return isOpenGPS
    }
    /**
     * Null when the phone reports no connected SSID; it is replaced by any SSID the user taps in
     * the list.
     */
    var selectSSID: String? = ""

    override fun onDestroy() {
        super.onDestroy()
        if (receiver != null) {
            // Unregistering a receiver that was never registered throws, which happens when the
            // scan branch was skipped. The exception is caught so onDestroy can finish.
            try {
                requireActivity().unregisterReceiver(receiver)
            } catch (unregister: Exception) {
                // the receiver may never have been registered
            }
        }
    }
}
