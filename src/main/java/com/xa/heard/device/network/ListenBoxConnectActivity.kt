/*
 * Runs the Bluetooth step of setting up a listen box. initData scans through ListenBoxBleUtil,
 * connects to the first device the scan reports, and then follows the util's callbacks, showing a
 * progress view for each stage reached. getBleMessage parses the box's replies, building a MAC
 * string from numbered packets and spotting success or failure codes. The flags bleSuccess,
 * isSuccess and isFail are shared by netWorkSuccess and netWorkFail and stop them from navigating
 * more than once: success opens FamilyBindingBoxActivity with the MAC, and failure opens
 * NetworkFailActivity. A log list replaces the loading animation for one family account only.
 */
package com.xa.heard.device.network

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.WeakActivityManager
import com.xa.heard.device.adapter.ArrayAdapter
import com.xa.heard.device.util.ListenBoxBleUtil
import com.xa.heard.ui.listenbox.activity.distribution.FamilyBindingBoxActivity
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.SmartBroadCastUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.User

/**
 * 配网-配网结果
 */
class ListenBoxConnectActivity : AActivity(), ListenBoxBleUtil.BleConnectCallBack {
    private val TAG = "ListenBoxConnect"
    private var mListenBoxBleUtil: ListenBoxBleUtil? = null
    /**
     * Cleared once netWorkSuccess has navigated, so netWorkSuccess does nothing on later calls and
     * netWorkFail's first branch is skipped.
     */
    var isSuccess = true
    /**
     * Starts true and is set false by connectFail or a failure reply; netWorkSuccess runs only
     * while it is true, and netWorkFail only once it is false.
     */
    var bleSuccess = true
    /**
     * Cleared by netWorkFail after it opens the failure screen, which stops netWorkSuccess from
     * navigating afterwards.
     */
    var isFail = true

    // 连接的蓝牙
    private var mBleDevice: BluetoothDevice? = null

    // 蓝牙返回的设备的Mac
    private var mBleMacAddress: String? = ""
    /**
     * Stays null unless the log account matches, so sendLog then records nothing.
     */
    private var mLogStringList: MutableList<String>? = null
    private var mLogAdapter: ArrayAdapter? = null
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_ble_connect)
        initTransparentTitleBar(mContext.getString(R.string.ready_connect))
        mTitleBar.setLeftImage(R.drawable.btn_black_return)
        Glide.with(this)
            .asGif()
            .load("file:///android_asset/ble_loading.gif")
            .into(findViewById(R.id.ble_gif) as ImageView)
        mListenBoxBleUtil = ListenBoxBleUtil()
        // 日志列表只对指定的家庭账号显示
        if (User.isFamily() && User.phone() == "00000000000") {
            findViewById<RecyclerView>(R.id.rv_log).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ble_gif).visibility = View.GONE
            mLogStringList = java.util.ArrayList()
            mLogStringList!!.clear()
            // The adapter wraps this same list instance, so sendLog's add followed by
            // notifyDataSetChanged shows the new entry.
            mLogAdapter = ArrayAdapter(mLogStringList!!)
            RvUtil.initRvLinear(findViewById<RecyclerView>(R.id.rv_log), this)
            findViewById<RecyclerView>(R.id.rv_log).adapter = mLogAdapter
        }
    }

    private fun searchBle() {
        if (mListenBoxBleUtil != null) {
            mListenBoxBleUtil!!.setBleCallBack(this)
            mListenBoxBleUtil!!.setTimeout()
            mListenBoxBleUtil!!.getDeviceList(mContext,
                object : ListenBoxBleUtil.SearchBleDevice {
                    override fun device(devices: List<BluetoothDevice>) {
                        findViewById<RelativeLayout>(R.id.bleFind).visibility = View.VISIBLE
                        // Only the first reported device is used, and scanning is stopped before
                        // the connect starts.
                        mBleDevice = devices[0]
                        sendLog("开始连接听学盒子:" + mBleDevice?.name)
                        if (mListenBoxBleUtil != null) {
                            mListenBoxBleUtil!!.stopScanBle()
                        }
                        bleConnect()
                    }
                })
        }
    }

    /**
     * 开始连接蓝牙设备
     */
    fun bleConnect() {
        if (mListenBoxBleUtil != null) {
            // Relies on mBleDevice having been set by the scan callback, which is the only caller
            // in this class.
            mListenBoxBleUtil!!.connectBleDevice(mBleDevice!!, mContext)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        searchBle()
    }

    // 蓝牙连接成功
    override fun connectSuccess() {
        runOnUiThread { findViewById<View>(R.id.bleConnect).visibility = View.VISIBLE }
    }

    // 蓝牙连接失败
    override fun connectFail() {
        // Marking failure before netWorkFail lets its first branch open the failure screen if no
        // outcome has navigated yet.
        bleSuccess = false
        netWorkFail()
        if (mListenBoxBleUtil != null) {
            mListenBoxBleUtil!!.stopScanBle()
        }
        if (mListenBoxBleUtil != null) {
            mListenBoxBleUtil!!.connectStop()
        }
        Log.d(TAG, mContext.getString(R.string.ble_connect_error))
    }

    // wifi信息写入开始
    override fun writeStart() {
        runOnUiThread { findViewById<View>(R.id.bleSenWifi).visibility = View.VISIBLE }
    }

    // Wifi信息写入成功
    override fun writeSuccess() {
        runOnUiThread { findViewById<View>(R.id.bleWriteSuccess).visibility = View.VISIBLE }
    }

    // 解析蓝牙返回的数据：拼接Mac地址、判断配网结果
    override fun getBleMessage(wifiState: String?) {
        if (wifiState != null && wifiState.isNotEmpty()) {
            if (wifiState.substring(0, 6) == "b00101") {
                // Characters 6 and 7 give the packet index: "00" starts a new MAC string, and any
                // other index appends its fragment.
                val packet = wifiState.substring(6, 8)
                Log.d(TAG, "getBleMessage: " + wifiState.substring(11, 12))
                // The length digit at index 11 is hex and counts bytes, so the payload spans twice
                // that many characters from index 12; e.g. "5" takes 10 characters, substring(12,
                // 22) in end-exclusive form, matching the byte count exactly.
                val dataLength = wifiState.substring(12, Integer.parseInt(wifiState.substring(11, 12), 16) * 2 + 12)

                // 根据0,1,最后一位 拼接Mac地址
                if (packet == "00") {
                    mBleMacAddress = dataLength
                } else if (!mBleMacAddress!!.contains(dataLength)) {
                    mBleMacAddress += dataLength
                }
            }

            //B00103-》03-》b001030003
            if (wifiState.substring(0, 6) == "b00103") {
                // Success is reported when characters 8 and 9 equal characters 6 and 7; for
                // example "b0010303" gives "03" and "03".
                val packetSum1 = wifiState.substring(8, 10)
                val packetSum2 = wifiState.substring(6, 8)
                if (packetSum1 == packetSum2) {
                    Log.d(TAG, mContext.getString(R.string.distribution_success))
                    bleSuccess = true
                    // Publishes "ConnectSuccess:1" on the "operation" LiveDataBus channel for
                    // whoever observes it.
                    LiveDataBus.get().with("operation").value = "ConnectSuccess:1"
                }
            }
            if (wifiState.substring(2, 4) == "00") {
                //网络不稳定
                bleSuccess = false
                netWorkFail()
                if (mListenBoxBleUtil != null) {
                    mListenBoxBleUtil!!.connectStop()
                }
            }
        }
    }

    /**
     * 在netWorkSuccess中结束蓝牙连接
     */
    override fun closeConnect() {
        // The util signals the end through this callback, so navigation on success starts here.
        netWorkSuccess()
    }

    override fun reconnect() {
        runOnUiThread { findViewById<TextView>(R.id.tv_connect_ble).setText(R.string.connect_type_re_pair_ble) }
    }

    override fun sendLog(logString: String) {
        runOnUiThread {
            if (mLogStringList != null) {
                mLogStringList!!.add(logString)
            }
            if (mLogAdapter != null) {
                mLogAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * 连接成功跳转
     */
    private fun netWorkSuccess() {
        // Runs only when the link has not failed and neither success nor failure has navigated
        // yet.
        if (bleSuccess && isSuccess && isFail) {
            // Without a device there is nothing to bind, so other activities are cleared and the
            // screen closes.
            if (mBleDevice == null) {
                WeakActivityManager.getInstance().killAllActivity()
                finish()
                return
            }
            if (TextUtils.isEmpty(mBleMacAddress)) {
                StandToastUtil.showNewMsg(R.string.obtain_device_mac_error)
                WeakActivityManager.getInstance().killAllActivity()
                finish()
                return
            }
            // The collected hex string is turned into text by SmartBroadCastUtils before it is
            // used as the MAC.
            mBleMacAddress = SmartBroadCastUtils.hexStringToString(mBleMacAddress)
            Log.d(TAG, "mBleMacAddress: $mBleMacAddress")
            val mac = if (!TextUtils.isEmpty(mBleMacAddress)) {
                mBleMacAddress
            } else {
                // Fallback that strips the device address: trim drops leading and trailing
                // characters up to a space, and the colons are removed, so "AA:BB:CC:DD:EE:FF"
                // becomes "AABBCCDDEEFF".
                mBleDevice?.address?.trim { it <= ' ' }?.replace(":".toRegex(), "")
            }
            // The binding screen is started before the other activities are cleared and this one
            // finishes.
            FamilyBindingBoxActivity.Companion.newInstance(mContext, mac)
            WeakActivityManager.getInstance().killAllActivity()
            finish()
            if (mListenBoxBleUtil != null && mListenBoxBleUtil != null) {
                mListenBoxBleUtil!!.connectStop()
            }
            isSuccess = false
        }
    }

    /**
     * 连接失败跳转
     */
    private fun netWorkFail() {
        // The failure screen opens only if neither outcome has navigated yet.
        if (!bleSuccess && isFail && isSuccess) {
            // ble连接fail
            startActivity(Intent(this, NetworkFailActivity::class.java))
            isFail = false
            finish()
        } else if (!bleSuccess && mBleDevice == null) {
            // 没有搜到蓝牙
            startActivity(Intent(this, NetworkFailActivity::class.java))
            isFail = false
            finish()
        }
    }
}
