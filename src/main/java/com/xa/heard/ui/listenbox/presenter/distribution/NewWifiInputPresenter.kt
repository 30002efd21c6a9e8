/*
 * Drives a Wi-Fi input screen. It reads the name of the connected network, starts Wi-Fi scans and
 * checks location permission and location services, then reports the results to the view and over
 * EventBus. initBroadcastReceiver must run before openWifiScan, because openScanWifi registers
 * mReceiver, and that receiver then reacts to Wi-Fi, network, scan and location-provider
 * broadcasts by calling back into permission, openWifiScan and showHintDialog. Tip dialogs are
 * kept one per type in mShowDialogs. unregisterReceiver and clearAllShowDialog undo the
 * registration and the dialogs.
 */
package com.xa.heard.ui.listenbox.presenter.distribution

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import com.xa.heard.R
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.eventbus.wifi_input.ScanWifiListEvent
import com.xa.heard.eventbus.wifi_input.ScanWifiSSIDEvent
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.view.distribution.NewWifiInputView

import org.greenrobot.eventbus.EventBus

/**
 * Holds scan results, the connected SSID and the last seen Wi-Fi states between broadcasts, so
 * each callback can react only to a change.
 */
class NewWifiInputPresenter : APresenter<NewWifiInputView>() {

    companion object {
        /**
         * Sets mView only. mContext is used throughout but is not assigned here.
         */
        fun newInstance(v: NewWifiInputView): NewWifiInputPresenter {
            return NewWifiInputPresenter().also { it.mView = v }
        }
    }

    /**
     * Fetched on first use in openWifiScan; until then openScanWifi's startScan yields null and
     * reports failure.
     */
    private var mWifiMgr: WifiManager? = null
    private var mWifiName: String? = null
    /**
     * SSIDs seen in scans. Nothing in this class clears it, so names accumulate across scans.
     */
    private var mSSIDList = mutableListOf<String>()
    /**
     * Replaced on each scan broadcast. openWifiScan reads the frequencies of the connected SSID
     * from it, so before any scan result arrives the list is empty and no band callback is made.
     */
    private var mResults: List<ScanResult> = ArrayList()
    /**
     * Last Wi-Fi on/off state, so the disabled dialog and the tip-layout update fire only on a
     * transition.
     */
    private var mWifiState = WifiManager.WIFI_STATE_UNKNOWN
    /**
     * Changes only on CONNECTED or DISCONNECTED, so intermediate states such as CONNECTING do not
     * reset it and repeated broadcasts of the same state are ignored.
     */
    private var lastWifiState: NetworkInfo.State = NetworkInfo.State.UNKNOWN
    var mReceiver: BroadcastReceiver? = null
    /**
     * Keyed by dialog type 1, 2 or 3; an entry stays after its dialog is dismissed.
     */
    private val mShowDialogs = HashMap<Int, WiFiTipsDialog>()
    private var mReceiverRegistered = false

    /**
     * 回调广播
     */
    fun initBroadcastReceiver() {
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (WifiManager.WIFI_STATE_CHANGED_ACTION == action) {
                    // A missing extra yields 0, which matches neither branch below, so nothing
                    // changes.
                    val state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                    when (state) {
                        WifiManager.WIFI_STATE_DISABLED -> {//wifi断开
                            if (mWifiState != WifiManager.WIFI_STATE_DISABLED) {
                                showHintDialog(3)
                            }
                            mWifiName = null
                            mView.callbackWifiName(mWifiName)
                            mWifiState = state
                        }
                        WifiManager.WIFI_STATE_ENABLED -> {//wifi链接了
                            if (mWifiState != WifiManager.WIFI_STATE_ENABLED) {
                                // permission() has side effects: it may request the permission,
                                // show the location dialog or start a scan.
                                mView.callTipLayoutIsShow(!permission())
                            }
                            mWifiState = state
                        }
                        else -> {
                        }
                    }
                }
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION == action) {
                    val parcelableExtra: NetworkInfo? = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)
                    if (parcelableExtra != null
                            && NetworkInfo.State.DISCONNECTED == parcelableExtra.state
                            && lastWifiState != parcelableExtra.state) {
                        lastWifiState = parcelableExtra.state
                        Log.d("WIFI_TEST", "onReceive#wifi断开")
                        mView.callTipLayoutIsShow(!permission())
                        mWifiName = null
                        mView.callbackWifiName(mWifiName)
                        showHintDialog(3)
                    } else if (parcelableExtra != null
                            && NetworkInfo.State.CONNECTED == parcelableExtra.state
                            && lastWifiState != parcelableExtra.state) {
                        lastWifiState = parcelableExtra.state
                        Log.d("WIFI_TEST", "onReceive#wifi连上")
                        mView.callTipLayoutIsShow(!permission())
                        showHintDialog(3, false)
                        // permission() runs a second time here, so its side effects can repeat
                        // before the scan starts.
                        if (permission()) {
                            openWifiScan()
                        }
                    }
                }
                //收到了wifi扫描结果
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION == action) {
                    // A null manager is treated as an empty result.
                    mResults = mWifiMgr?.scanResults ?: ArrayList()
                    //没搜到wifi直接返回
                    if (mResults.isEmpty()) {
                        return
                    } else {
                        for (i in 0 until mResults.size) {
                            if (mResults[i].SSID != null && mResults[i].SSID.isNotEmpty()) {
                                //跳过ad-hoc网络
                                if (mResults[i].capabilities.contains("[IBSS]")) {
                                    continue
                                }
                                // Each newly added SSID posts an event carrying the whole
                                // accumulated list, so one scan with three new names posts three
                                // events.
                                if (!mSSIDList.contains(mResults[i].SSID)) {
                                    mSSIDList.add(mResults[i].SSID)
                                    EventBus.getDefault()
                                        .post(ScanWifiSSIDEvent(mSSIDList))
                                }
                            }
                        }
                    }
                }
                if (LocationManager.PROVIDERS_CHANGED_ACTION == action) {
                    mView.callTipLayoutIsShow(!permission())
                }
                // Posted after every handled broadcast, including location changes, but skipped
                // when a scan returned no results because of the early return above.
                EventBus.getDefault()
                    .post(ScanWifiListEvent(mResults.toMutableList()))
            }
        }
    }

    var mFilter: IntentFilter? = null

    /**
     * 获取wifi名字
     */
    fun openWifiScan() {
        if (mWifiMgr == null) {
            mWifiMgr = mContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        }
        if (mWifiMgr!!.isWifiEnabled) {
            //如果wifi可用，优先执行wifi搜索动作
            mView.showLoadView()
            // The SSID is reported in quotes for UTF-8 names, so they are stripped; "<unknown
            // ssid>" is returned when the name is not available.
            var wifiName = mWifiMgr?.connectionInfo?.ssid?.replace("\"", "")
            if (!TextUtils.isEmpty(wifiName) && "<unknown ssid>" != wifiName) {
                mWifiName = wifiName
                mView.callbackWifiName(mWifiName)
                showHintDialog(3, false)
                // Collects the frequencies of every scanned entry with the connected SSID, then
                // getStringFirstChar hides the load view and reports the band.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val list = ArrayList<Int>()
                    for (result in mResults) {
                        if (wifiName == result.SSID) {
                            val frequency = result.frequency
                            list.add(frequency)
                        }
                    }

                    getStringFirstChar(list)
                }
            } else {
                mWifiName = null
                mView.callbackWifiName(mWifiName)
                Log.d("TEST_WIFI", "openWifiScan#3")
                showHintDialog(3)
                mView.hideLoadView()
            }
            //扫描未成功发起时，2秒后重试
            if (!openScanWifi()) {
                // Needs a thread with a Looper. Only one retry is made; if it also fails the load
                // view is hidden.
                Handler(Looper.myLooper()!!).postDelayed({
                    if (!openScanWifi()) {
                        mView.hideLoadView()
                    }
                }, 2000)
            }
        } else {
            mWifiName = null
            mView.callbackWifiName(mWifiName)
            Log.d("TEST_WIFI", "openWifiScan#else#3")
            showHintDialog(3)
        }
    }

    /**
     * 开启wifi扫描并注册广播，返回扫描是否成功发起
     */
    private fun openScanWifi(): Boolean {
        //发起wifi搜索，结果registerReceiver监听
        val wifiScan = mWifiMgr?.startScan()
        // Rebuilt on each call, though only the first registration uses it.
        mFilter = IntentFilter()
        mFilter!!.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        mFilter!!.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        mFilter!!.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        mFilter!!.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        // openWifiScan can run again from permission() and from the CONNECTED broadcast, so the
        // receiver is registered only while it is not registered already.
        if (!mReceiverRegistered) {
            mContext.registerReceiver(mReceiver, mFilter)
            mReceiverRegistered = true
        }
        // A missing manager counts as a scan that did not start.
        return wifiScan ?: false
    }

    /**
     * 权限验证
     */
    fun permission(): Boolean {
        // Below API 23 the runtime check is skipped and only the location-service test applies.
        val requestPermission = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION
        )
        for (info in requestPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val permission = mContext.checkSelfPermission(info)
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    //提示申请权限
                    mView.activityRequestPermissions(requestPermission, 103)
                    return false
                }
            }
        }
        //判断是否开启位置服务
        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        var network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Location counts as off only when both the GPS and network providers are disabled.
        if (!gps && !network) {//位置服务未开启
            showHintDialog(1)
            mView.callbackWifiName(null)
            mWifiName = null
            return false
        } else {
            showHintDialog(1, false)
            // With location available but no known SSID, the Wi-Fi dialog is closed and a fresh
            // scan and name lookup start.
            if (mWifiName == null) {
                showHintDialog(3, false)
                openWifiScan()
            }
        }
        return true
    }

    /**
     * 权限未打开弹窗
     */
    fun showHintDialog(type: Int, show: Boolean = true) {
        // Hiding only dismisses; the dialog stays in the map and is replaced the next time that
        // type is shown.
        if (!show) {//关闭弹窗操作
            if (mShowDialogs[type] != null) {
                mShowDialogs[type]?.let {
                    if (it.isShowing) it.dismiss()
                }
            }
            return
        }
        Log.d("WIFI_TEST", "mShowDialogs[type] != null :${(mShowDialogs[type] != null)},mShowDialogs[type]?.isShowing == true:${mShowDialogs[type]?.isShowing == true}")
        // Keeps at most one visible dialog per type; a stored dialog that was dismissed is rebuilt
        // below.
        if (mShowDialogs[type] != null) {
            mShowDialogs[type]?.let {
                if (it.isShowing) return
            }
        }
        val dialog = WiFiTipsDialog(mContext)
        dialog.setTitle(mContext.getString(R.string.dialog_wifiitps_title))
        when (type) {
            1 -> {
                //打开位置服务
                showHintDialog(2, false)
                dialog.setInfo(mContext.getString(R.string.dialog_wifiitps_context1))
                dialog.setLeft(mContext.getString(R.string.dialog_wifiitps_left1))
                dialog.setRight(mContext.getString(R.string.dialog_wifiitps_right1))
                // The button leads to location settings; types 2 and 3 lead to Wi-Fi settings.
                dialog.setCallback {
                    dialog.dismiss()
                    //跳转权限设置
                    openPermission()
                }
            }
            2 -> {
                dialog.setInfo(mContext.getString(R.string.dialog_wifiitps_context2))
                dialog.setLeft(mContext.getString(R.string.dialog_wifiitps_left2))
                dialog.setRight(mContext.getString(R.string.dialog_wifiitps_right2))
                dialog.setCallback {
                    dialog.dismiss()
                    //跳转wifi
                    openWiFi()
                }
            }
            3 -> {
                showHintDialog(2, false)
                dialog.setInfo(mContext.getString(R.string.dialog_wifiitps_context3))
                dialog.setLeft(mContext.getString(R.string.dialog_wifiitps_left1))
                dialog.setRight(mContext.getString(R.string.dialog_wifiitps_right3))
                dialog.setCallback {
                    dialog.dismiss()
                    openWiFi()
                }
            }
        }
        dialog.setOnDismissListener {
            it?.dismiss()
        }
        dialog.show()
        mShowDialogs[type] = dialog
    }

    /**
     * 根据频率判断当前wifi是否为2.4GHz
     */
    fun getStringFirstChar(number: List<Int>) {
        // Hides the load view first, even when the list is empty.
        mView.hideLoadView()
        val strings: MutableList<Boolean> = mutableListOf()
        for (i in number) {
            // Ranges are in MHz with exclusive ends, so 2401–2499 counts as 2.4 GHz and 4901–5899
            // as 5 GHz. For [2437, 5180] the flags are [true, false], and the callback gets true.
            if (i in 2401 until 2500) {
                strings.add(true)
            }
            if (i in 4901 until 5900) {
                strings.add(false)
            }
        }
        if (strings.contains(true)) {
            mView.callbackWifiHas2_5GHz(true)
        } else {
            // For [5180] the callback gets false; for an empty list or only out-of-range values,
            // no callback is made.
            if (strings.size > 0) {
                mView.callbackWifiHas2_5GHz(false)
            }
        }
    }

    /**
     * 跳转位置设置页面
     */
    private fun openPermission() {
        val intent = Intent()
        intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
        // Needed because mContext is not known to be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext.startActivity(intent)
    }

    /**
     * 跳转wifi设置界面
     */
    private fun openWiFi() {
        val intent = Intent()
        intent.action = Settings.ACTION_WIFI_SETTINGS
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext.startActivity(intent)
    }

    /**
     * 注销广播
     */
    fun unregisterReceiver() {
        // Unregistering a receiver that was never registered throws, for example when no scan was
        // started; the exception is discarded. The receiver is registered at most once at a time,
        // so one call here is enough.
        mReceiverRegistered = false
        try {
            mContext.unregisterReceiver(mReceiver)
        } catch (ex: Exception) {

        }
    }

    /**
     * 关闭所有dialog
     */
    fun clearAllShowDialog() {
        // Dismisses every stored dialog, even one that is not showing, then empties the map so
        // later calls build new dialogs.
        for ((_, value) in mShowDialogs) {
            value.dismiss()
        }
        mShowDialogs.clear()
    }

}
