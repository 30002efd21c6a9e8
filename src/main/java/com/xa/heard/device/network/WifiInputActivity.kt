/*
 * Lets the user choose or confirm a Wi-Fi network and type its password, then stores both in
 * DeviceConstant and opens DeviceTipActivity. initView builds three tip dialogs. initData wires
 * the SSID list adapter, a broadcast receiver, and the click and text listeners. onResume starts a
 * scan, registers the receiver and reads the connected SSID. Scan broadcasts fill results and
 * ssidList. onResume passes the connected SSID's frequencies from results to getStringFirstChar,
 * which sets wifi2_5, and the password watcher enables the next button only while wifi2_5 is true.
 * permission() re-checks location access when Wi-Fi turns on, when location providers change and
 * when the tip is tapped.
 */
package com.xa.heard.device.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.WeakActivityManager
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.device.util.DeviceConstant
import com.xa.heard.model.UrlConstant
import kotlinx.android.synthetic.main.activity_wifi_input.*
import java.lang.ref.WeakReference

class WifiInputActivity: AActivity() {

    /**
     * Assigned in initData and dereferenced with !! in onResume and startWifiScan, so those rely
     * on initData having run first.
     */
    var mWifiMgr: WifiManager? = null
    /**
     * Registered only by startWifiScan, and only while Wi-Fi is on; onPause and onDestroy
     * unregister it.
     */
    var mReceiver: BroadcastReceiver? = null
    private lateinit var locationDialog: WiFiTipsDialog
    private lateinit var dialog2: WiFiTipsDialog
    private lateinit var dialog3: WiFiTipsDialog
    var mFilter: IntentFilter? = null
    /**
     * True when the connected network has a 2.4 GHz entry or no matching frequency was found; it
     * gates the next button.
     */
    private var wifi2_5 = false
    /**
     * Distinct non-empty SSIDs in first-seen order; backs the list adapter and is never cleared,
     * so it keeps growing across scans.
     */
    var ssidList: MutableList<String> = ArrayList()
    /**
     * True while the password is masked.
     */
    private var isEye = true
    /**
     * Latest raw scan results, replaced on each scan broadcast; onResume reads frequencies from
     * it.
     */
    private var results: MutableList<ScanResult> = ArrayList()

    /**
     * 初始化布局
     */
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_wifi_input)
        title_bar.setLeftImage(R.drawable.btn_black_return)
        title_bar.setLeftClickBack(true)
        WeakActivityManager.getInstance().addActivity(WeakReference(this))
        // locationDialog leads to location settings. dialog2 and dialog3 both lead to Wi-Fi
        // settings and differ only in text.
        locationDialog = WiFiTipsDialog(this)
        locationDialog.setTitle(getString(R.string.dialog_wifiitps_title))
        locationDialog.setInfo(getString(R.string.dialog_wifiitps_context1))
        locationDialog.setLeft(getString(R.string.dialog_wifiitps_left1))
        locationDialog.setRight(getString(R.string.dialog_wifiitps_right1))
        locationDialog.setCallback {
            locationDialog.dismiss()
            openPermission()
        }
        dialog2 = WiFiTipsDialog(this)
        dialog2.setTitle(getString(R.string.dialog_wifiitps_title))
        dialog2.setInfo(getString(R.string.dialog_wifiitps_context2))
        dialog2.setLeft(getString(R.string.dialog_wifiitps_left2))
        dialog2.setRight(getString(R.string.dialog_wifiitps_right2))
        dialog2.setCallback {
            dialog2.dismiss()
            openWiFi()
        }
        dialog3 = WiFiTipsDialog(this)
        dialog3.setTitle(getString(R.string.dialog_wifiitps_title))
        dialog3.setInfo(getString(R.string.dialog_wifiitps_context3))
        dialog3.setLeft(getString(R.string.dialog_wifiitps_left1))
        dialog3.setRight(getString(R.string.dialog_wifiitps_right3))
        dialog3.setCallback {
            dialog3.dismiss()
            openWiFi()
        }
    }

    /**
     * 初始化数据
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val adapter = ArrayAdapter<String>(
            this,
            android.R.layout.simple_list_item_1, ssidList
        )
        wifissid_list.adapter = adapter
        mWifiMgr = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (WifiManager.WIFI_STATE_CHANGED_ACTION == action) { //WiFi开关
                    // The default 0 equals WIFI_STATE_DISABLING, so a missing extra matches
                    // neither branch below.
                    val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                    when (wifiState) {
                        WifiManager.WIFI_STATE_ENABLED -> {
                            // When Wi-Fi comes on, the location tip stays hidden only if
                            // permission() passes.
                            if (permission()) {
                                tip_layout.visibility = View.GONE
                            } else {
                                tip_layout.visibility = View.VISIBLE
                            }
                        }
                        WifiManager.WIFI_STATE_DISABLED -> {
                            dialog3.show()
                        }
                    }
                }
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION == action) {
                    // Safe to dereference because mWifiMgr is assigned just before this receiver
                    // is built.
                    results = mWifiMgr!!.scanResults
                    for (i in 0 until results.size) {
                        val scanResult = results[i]
                        // Hidden networks with an empty SSID and ad-hoc [IBSS] networks are
                        // skipped. An SSID seen twice, for example once on each band, is added
                        // only once.
                        if ((scanResult.SSID != null) && (scanResult.SSID.isNotEmpty())) {
                            val capabilities: String = scanResult.capabilities
                            if (capabilities.contains("[IBSS]")) {
                                continue
                            } else if (!ssidList.contains(scanResult.SSID)) {
                                ssidList.add(scanResult.SSID)
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                // A change in location providers re-runs the same check, because scan results and
                // the SSID need location to be on.
                if(action == LocationManager.PROVIDERS_CHANGED_ACTION){
                    if (permission()) {
                        tip_layout.visibility = View.GONE
                    } else {
                        tip_layout.visibility = View.VISIBLE
                    }
                }
            }
        }
        // Picking an entry shows that SSID, stores it in DeviceConstant at once and hides the
        // list.
        wifissid_list.setOnItemClickListener { parent, view, position, id ->
            val name: String = ssidList[position]
            wifi_ssid.setTextColor(Color.BLACK)
            wifi_ssid.text = name
            // Clearing the password fires the watcher below, which turns the next button off until
            // a new password is typed.
            wifi_password.text.clear()
            wifissid_list.visibility = View.GONE
            DeviceConstant.WIFI_SSID = name
            for (result in results) {
                if(result.SSID==name){
                    break
                }
            }
        }
        wifi_eye.setOnClickListener{
            if (isEye) {
                // HideReturnsTransformationMethod shows the password as plain text.
                wifi_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                wifi_eye.setImageResource(R.drawable.eyeopen)
                isEye = false
            } else {
                wifi_eye.setImageResource(R.drawable.eyeclose)
                wifi_password.transformationMethod = PasswordTransformationMethod.getInstance()
                isEye = true
            }
        }
        wifissid_next.setOnClickListener {
            // Both fields are read at click time, so an SSID taken from onResume rather than from
            // the list also reaches DeviceConstant.
            DeviceConstant.WIFI_PASSWORD = wifi_password.text.toString()
            DeviceConstant.WIFI_SSID = wifi_ssid.text?.toString()
            startActivity(Intent(this, DeviceTipActivity::class.java))
        }

        wifi_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The button state is recomputed only here, on password edits; a change to wifi_ssid
            // or wifi2_5 alone leaves it as it was.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(wifi_password!!.text) && wifi_ssid.text.toString() != "暂无法获取wifi账号" && wifi2_5) {//当密码不为空，切WiFi名不为空，wifi为2.5G时下一步按钮置亮
                    wifissid_next!!.setBackgroundResource(R.drawable.wifi_btn)
                    wifissid_next.isEnabled = true
                } else {
                    wifissid_next!!.setBackgroundResource(R.drawable.wifi_btn_error)
                    wifissid_next.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // Tapping the tip re-runs permission(), which may request the permission or show
        // locationDialog.
        open_permission.setOnClickListener{
            if(permission()){
                tip_layout.visibility = View.GONE
            }else{
                tip_layout.visibility = View.VISIBLE
            }
        }
        
        img_help.setOnClickListener{
            startActivity(
                DetailWebActivity.initIntent(
                    this, UrlConstant.A8R_HELP_URL,
                    mContext.getString(R.string.activity_common_problem_title)
                )
            )
        }

        img_change.setOnClickListener{
            // While the SSID is the placeholder or the location tip is visible, the toggle re-runs
            // permission() instead of opening the list.
            if(wifi_ssid.text.toString() == "暂无法获取wifi账号" || tip_layout.visibility == View.VISIBLE ){
                permission()
            }else if(wifissid_list.visibility==View.GONE){
                wifissid_list.visibility = View.VISIBLE
            }else{
                wifissid_list.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers the receiver on each resume, which matches the unregister in onPause.
        startWifiScan()
        if (mWifiMgr!!.isWifiEnabled){
        // connectionInfo.ssid is quoted for UTF-8 names and reads <unknown ssid> when it cannot be
        // obtained, for example without location access. The quotes are stripped before comparing.
        var ssid = mWifiMgr!!.connectionInfo.ssid
        ssid = ssid.replace("\"","")
        if (TextUtils.isEmpty(ssid) || ssid == "<unknown ssid>"){
            wifi_ssid.text = "暂无法获取wifi账号"
            dialog3.show()
        }else{
            wifi_ssid.text=ssid
            wifissid_next!!.setTextColor(Color.parseColor("#FFFFFF"))
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                var wifiinfo = mWifiMgr?.connectionInfo
                var frequency = mutableListOf<Int>()
                // Gathers the frequency of every scan entry with the connected SSID. results holds
                // only what earlier broadcasts delivered, so on a first resume the list can be
                // empty, and getStringFirstChar then sets wifi2_5 to true.
                for (results in results){
                    if(ssid == results.SSID){
                        frequency.add(results.frequency)
                    }
                }
                getStringFirstChar(frequency)
            }
        }
        }

    }

    /**
     * Starts a scan and registers mReceiver for scan results, Wi-Fi state and location-provider
     * changes. When Wi-Fi is off it does neither, so no broadcasts arrive until the next resume
     * with Wi-Fi on.
     */
    fun startWifiScan(){
        if (mWifiMgr!!.isWifiEnabled) {
            mWifiMgr!!.startScan()
            mFilter = IntentFilter()
            mFilter!!.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            mFilter!!.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            mFilter!!.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
            registerReceiver(mReceiver, mFilter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try{
            // unregisterReceiver throws if the receiver is not registered, as after onPause or
            // when Wi-Fi was off at resume; the catch absorbs that.
            unregisterReceiver(mReceiver)
        }catch (e:Exception){

        }
        // Removes this activity from WeakActivityManager, pairing the add in initView.
        WeakActivityManager.getInstance().killActivity(WeakReference(this))
    }

    override fun onPause() {
        super.onPause()
        try{
            unregisterReceiver(mReceiver)
        }catch (e:Exception){

        }
        locationDialog.findViewById<TextView>(R.id.close)
        dialog2.findViewById<TextView>(R.id.close)
        dialog3.findViewById<TextView>(R.id.close)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) { //触摸其它区域时隐藏WiFi列表
            if (wifissid_list.visibility == View.VISIBLE) {
                wifissid_list.visibility = View.GONE
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Returns true only when ACCESS_FINE_LOCATION is granted and the GPS or network provider is
     * on. Scan results and the connected SSID depend on both. As side effects, it requests the
     * permission with code 103 or shows locationDialog.
     */
    fun permission():Boolean{
        val perm = arrayOf("android.permission.ACCESS_FINE_LOCATION")
        for (permissions in perm) {
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permissions) != PackageManager.PERMISSION_GRANTED) {
                //没有权限，申请权限
                requestPermissions(perm, 103)
                return false
            }
        }
        val lm: LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if (gpsEnabled || networkEnabled) { //定位服务已开启
            return true
        } else { //定位服务未开启
            locationDialog.show()
            return false
        }
    }

    private fun openPermission() {
        val intent = Intent()
        // Opens the system location settings, as locationDialog's callback.
        intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Marks each frequency true if it falls in 2401 to 2499 MHz and false otherwise, including the
     * 4901 to 5899 MHz range. For example, [2437, 5180] gives [true, false], so wifi2_5 is true,
     * while [5180] gives [false], so wifi2_5 is false and dialog2 is shown.
     */
    private fun getStringFirstChar(number: MutableList<Int>) {
        var frequencyList: MutableList<Boolean> = MutableList(number.size) { false }
        for (i in 0 until number.size) {
            if (2401 <= number[i] && number[i] < 2500) {
                frequencyList[i] = true
            }
            if (4901 <= number[i] && number[i] < 5900) {
                frequencyList[i] = false
            }
        }
        // An empty list counts as 2.4 GHz, so the next button is not blocked when no scan entry
        // matched the connected SSID.
        wifi2_5 = frequencyList.isEmpty() || frequencyList.contains(true)
        if (!wifi2_5) {
            dialog2.show()
        }
    }

    /**
     * 打开WiFi
     */
    private fun openWiFi() {
        val intent = Intent()
        // Opens the system Wi-Fi settings, as the callback for dialog2 and dialog3.
        intent.action = Settings.ACTION_WIFI_SETTINGS
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }
}
