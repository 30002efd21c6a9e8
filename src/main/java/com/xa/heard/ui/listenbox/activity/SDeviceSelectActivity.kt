/*
 * Shows a two-column grid of device types, filled by the presenter; a tap passes the tapped type
 * value to the presenter. The class also holds a Wi-Fi-then-Bluetooth chain. initWifiEnable
 * registers a Wi-Fi state receiver, arms the isAppOpen flag and switches Wi-Fi on. When the
 * receiver sees the enabled state, it starts the system Bluetooth enable request once. The result
 * of that request, with request code 2, opens the connect-tip screen only if the user accepted and
 * Wi-Fi is still on; otherwise a toast asks for Bluetooth. Permission results with request code 1
 * are reported through toasts.
 */
package com.xa.heard.ui.listenbox.activity

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennetra.utillib.log.EasyLog
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.WeakActivityManager
import com.xa.heard.device.adapter.DeviceTypeAdapter
import com.xa.heard.ui.listenbox.presenter.SDeviceSelectPresenter
import com.xa.heard.ui.listenbox.view.SDeviceSelectView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.shared.User
import java.lang.ref.WeakReference

class SDeviceSelectActivity : AActivity(),SDeviceSelectView {
    private var mPresenter: SDeviceSelectPresenter?=null

    private var mAdapter: DeviceTypeAdapter?=null


    /**
     * The presenter fills this list and the adapter is built on it, so a grid position i maps to
     * mList[i].
     */
    private var mList = ArrayList<Int>()

    private var mWifiManager:WifiManager?=null


    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_device_select)
        mPresenter = SDeviceSelectPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        // The list is filled before the adapter is created, so the first layout already holds the
        // device types.
        mPresenter?.initFunctionList(mList)
        mAdapter = DeviceTypeAdapter(R.layout.setting_device_item, mList)
        val rvDeviceList = findViewById<RecyclerView>(R.id.rv_device_list)
        rvDeviceList.layoutManager = GridLayoutManager(mContext, 2)
        rvDeviceList.adapter = mAdapter
        // The click index is looked up in mList, the same list the adapter displays.
        mAdapter?.setOnItemClickListener { _, _, i ->
            mPresenter?.intentDeviceFunc(mList[i])
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        WeakActivityManager.getInstance().addActivity(WeakReference(this))
        mWifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        initTitleBar(mContext.getString(R.string.select_device_type_title))
        mTitleBar?.setLeftClickBack(true)
        mTitleBar.setBackgroundC(R.color.white)
        if (User.uid() == null) return
    }

    /**
     * The receiver is created with the activity but registered only by initWifiEnable.
     */
    var mReceiver = NetworkConnectChangedReceiver()

    /**
     * The flag is true only between a call to initWifiEnable and the first enabled broadcast after
     * it, so each call leads to at most one Bluetooth request.
     */
    private var isAppOpen = false

    fun initWifiEnable(){
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        registerReceiver(mReceiver, filter)
        isAppOpen = true
        // The receiver is registered and the flag set before Wi-Fi is switched on, so the
        // resulting state change is caught.
        mWifiManager?.isWifiEnabled = true
    }

    inner class NetworkConnectChangedReceiver: BroadcastReceiver(){

        override fun onReceive(context: Context, intent: Intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
                when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)) {
                    WifiManager.WIFI_STATE_DISABLED ->{
                        EasyLog.d("mytest", "关闭")
                    }
                    WifiManager.WIFI_STATE_DISABLING ->{
                        EasyLog.d("mytest", "关闭............")
                    }
                    WifiManager.WIFI_STATE_ENABLING ->{
                        EasyLog.d("mytest", "打开中............")
                    }
                    WifiManager.WIFI_STATE_ENABLED ->{
                        // Once Wi-Fi is on, go on to ask for Bluetooth
                        if (isAppOpen){
                            intentSystemBleSetting()
                            // The flag is cleared so that later enabled broadcasts, such as Wi-Fi
                            // being turned off and on again, do not reopen the Bluetooth prompt.
                            isAppOpen = false
                        }
                    }
                }
            }
        }
    }

    fun intentSystemBleSetting(){
        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        // request code 2: Bluetooth enable request
        startActivityForResult(enableBtIntent, 2)
    }


    /**
     * Request code 1 is the permission request; the first denied permission is named in a toast
     * and stops the check, and an empty result (a cancelled request) does not count as granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 1) {
            if (grantResults.isNotEmpty()) {
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // permissions and grantResults are parallel arrays, so index i names the
                        // refused permission; the toast shows its raw permission string.
                        StandToastUtil.showNewMsg(permissions[i] + mContext.getString(R.string.permission_is_un))
                        return
                    }
                }
                StandToastUtil.showNewMsg(mContext.getString(R.string.all_permission_is_open))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            // Both conditions must hold. Declining the Bluetooth prompt and Wi-Fi being off when
            // the result arrives end in the same toast.
            if (resultCode == Activity.RESULT_OK && mWifiManager?.isWifiEnabled == true) {
                openConnectDeviceTip()
            } else {
                StandToastUtil.showNewMsg(mContext.getString(R.string.please_open_bluetooth))
            }
        }
    }

    private fun openConnectDeviceTip(){
        startActivity(Intent(this@SDeviceSelectActivity, BleConnectTipActivity::class.java))
    }



    override fun onDestroy() {
        super.onDestroy()
        if (mReceiver != null) {
            // unregisterReceiver throws if the receiver was never registered, as happens when
            // initWifiEnable never ran, so the exception is caught here.
            try {
                unregisterReceiver(mReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}
