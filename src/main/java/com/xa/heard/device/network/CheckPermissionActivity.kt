/*
 * Gates device network setup on the phone's Wi-Fi and, for most device types, Bluetooth being
 * switched on. initData shows the checklist rows for DeviceConstant.DEVICE_NAME, reads the
 * Bluetooth adapter once and registers a receiver for Wi-Fi on/off broadcasts. Both paths record
 * their result in bleIsOpen or wifiIsOpen and then call checkPermission, which colours the commit
 * button and sets canNext from the two flags. Commit opens the next setup screen only while
 * canNext is true; onDestroy unregisters the receiver and removes the activity from
 * WeakActivityManager.
 */
package com.xa.heard.device.network

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.WeakActivityManager
import com.xa.heard.device.util.DeviceConstant
import com.xa.heard.ui.listenbox.activity.distribution.NewWifiInputActivity
import com.xa.heard.widget.TitleBar
import java.lang.ref.WeakReference

class CheckPermissionActivity : AActivity() {
    /**
     * Written only by checkPermission and read by the commit click handler.
     */
    var canNext = false;//是否可跳转下一页
    var  receiver = NetworkConnectChangedReceiver();
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_permission_check)

        findViewById<TitleBar>(R.id.title_bar).setLeftImage(R.drawable.btn_black_return);
        findViewById<TitleBar>(R.id.title_bar).setLeftClickBack(true);
        WeakActivityManager.getInstance().addActivity(WeakReference(this))
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A name matching none of these branches shows no rows and skips the initial Bluetooth
        // check; oneHear shows only the Wi-Fi row.
        when(DeviceConstant.DEVICE_NAME){
            "oneHear" ->{
                findViewById<RelativeLayout>(R.id.wifiItem).visibility = View.VISIBLE
            }
            "listenBox" ->{
                findViewById<RelativeLayout>(R.id.wifiItem).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.bleItem).visibility = View.VISIBLE
                checkBle()
            }
            "twoHear"->{
                findViewById<RelativeLayout>(R.id.wifiItem).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.bleItem).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.notice).visibility = View.GONE
                checkBle()
            }
            "qq" ->{
                findViewById<RelativeLayout>(R.id.wifiItem).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.bleItem).visibility = View.VISIBLE
                checkBle()
            }
            "a8r" ->{
                findViewById<RelativeLayout>(R.id.wifiItem).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.bleItem).visibility = View.VISIBLE
                checkBle()
            }
            "listenBoxRDA" ->{
                findViewById<RelativeLayout>(R.id.wifiItem).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.bleItem).visibility = View.VISIBLE
                checkBle()
            }
        }

        // Wi-Fi state arrives through the receiver rather than a direct query; WIFI_STATE_CHANGED
        // is a sticky broadcast, so the current state is delivered soon after registering.
        checkWifi()
        findViewById<ImageView>(R.id.refresh).setOnClickListener {
            // Refresh re-reads Bluetooth only; Wi-Fi needs no polling because the receiver tracks
            // every change.
            if(DeviceConstant.DEVICE_NAME!= "oneHear"){
                //一听 没有蓝牙,所以不用提示
                checkBle()
            }
            // One full turn about the icon's centre, as feedback for the tap.
            val rotate1 = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotate1.duration = 500
            findViewById<ImageView>(R.id.refresh).startAnimation(rotate1)
        }
        findViewById<TextView>(R.id.commit).setOnClickListener {
            // Taps are ignored until both switches are on; twoHear continues to the Bluetooth
            // readiness screen, and every other name goes to Wi-Fi input.
            if(canNext){
                if(DeviceConstant.DEVICE_NAME == "twoHear"){
                    startActivity(Intent(this, HearBleReadyActivity::class.java))
                }else{
                    startActivity(Intent(this,NewWifiInputActivity::class.java));
                }

            }

        }

    }
    /**
     * Both flags start true, so a device type that never runs checkBle, or a phone without a
     * Bluetooth adapter, is gated on Wi-Fi alone.
     */
    var bleIsOpen = true;
    var wifiIsOpen = true;
    fun checkBle(){
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Without an adapter the method returns before touching bleIsOpen or calling
        // checkPermission, leaving the previous result in place.
        if (adapter == null) {
            return;
        } else {
            if(!adapter!!.isEnabled()){
                findViewById<TextView>(R.id.bleUnStart).visibility = View.VISIBLE
                findViewById<TextView>(R.id.bleStart).visibility = View.GONE
                findViewById<ImageView>(R.id.bleIcon).visibility = View.GONE
                bleIsOpen = false
            }else{
                bleIsOpen = true;
                findViewById<TextView>(R.id.bleUnStart).visibility = View.GONE
                findViewById<TextView>(R.id.bleStart).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.bleIcon).visibility = View.VISIBLE
            }
            checkPermission()
        }
    }
    fun checkWifi(){
        val filter = IntentFilter()
        // The literal equals WifiManager.WIFI_STATE_CHANGED_ACTION, the action the receiver checks
        // against.
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED") //监听wifi的打开与关闭，与wifi的连接无关
        registerReceiver(
            receiver,filter
        )
        mWifiMgr = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager;

    }
    inner class NetworkConnectChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
             if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
                // A missing extra defaults to 0, WIFI_STATE_DISABLING, which matches neither
                // branch below.
                val wifiState: Int = intent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE,
                    0
                )
                // Only settled states change anything; enabling, disabling and unknown states
                // leave the flag and rows as they were until the next settled broadcast.
                when (wifiState) {
                    WifiManager.WIFI_STATE_DISABLED -> {
                        wifiIsOpen = false
                        findViewById<TextView>(R.id.wifiStart).visibility = View.GONE
                        findViewById<ImageView>(R.id.wifiIcon).visibility = View.GONE
                        findViewById<TextView>(R.id.wifiUnStart).visibility = View.VISIBLE
                        checkPermission()
                    }
                    WifiManager.WIFI_STATE_ENABLED -> {
                        wifiIsOpen = true;
                        findViewById<TextView>(R.id.wifiStart).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.wifiIcon).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.wifiUnStart).visibility = View.GONE
                        checkPermission()
                    }
                }

            }
        }
    };

    /**
     * For example, Bluetooth off and Wi-Fi on gives the unselected background and canNext false;
     * the button turns active only when both flags are true.
     */
    fun checkPermission(){
        if(bleIsOpen && wifiIsOpen){
            findViewById<TextView>(R.id.commit).setBackgroundResource(R.drawable.wifi_btn);
            canNext = true;
        }else{
            findViewById<TextView>(R.id.commit).setBackgroundResource(R.drawable.wifi_unselect_btn);
            canNext = false;
        }
    }
    private var mWifiMgr: WifiManager? = null


    override fun onDestroy() {
        super.onDestroy()
        // The empty catch absorbs the IllegalArgumentException that unregisterReceiver throws when
        // the receiver is not registered, for example if initData never ran.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (e: java.lang.Exception) {
            }
        }
        WeakActivityManager.getInstance().killActivity(WeakReference(this));
    }
}
