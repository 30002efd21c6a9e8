/*
 * Scans for BLE devices with a ten-second timeout, keeps those whose names start with HLBLE and
 * lists them, or shows an empty view when none match. initView sets the scan rule before the first
 * scan; pull-to-refresh and the empty view's retry start the same scan again. Each scan arms a
 * delayed handler message that closes the loading dialog and toasts a timeout if onScanFinished
 * has not yet set isComplete. The adapter holds the one ArrayList, so each scan refills that list
 * in place and only notifies the adapter.
 */
package com.xa.heard.ble

import android.os.Handler
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import com.zennetra.utillib.log.EasyLog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.BleListAdapter
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.widget.EmptyLayout
import kotlinx.android.synthetic.main.activity_ble_device_list.*

class BleDeviceListActivity : AActivity(), EmptyLayout.EmptyRetry, OnRefreshListener {

    // Shared with BleListAdapter once the adapter exists, so it must be cleared and refilled
    // rather than reassigned; a new instance would leave the adapter showing the old one.
    private var list = ArrayList<BleDevice>()
    // Set by onScanFinished and read by the handler's timeout message to decide whether to toast.
    private var isComplete = false

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_ble_device_list)
        refreshLayout?.setOnRefreshListener(this)
        initTitleBar(mContext.getString(R.string.device_list))
        // The scan rule has to be in place before scan() so that the 10000 ms timeout applies to
        // the first scan as well.
        rulesOfBle()
        scan()
    }


    private fun rulesOfBle() {
        val scanRuleConfig = BleScanRuleConfig.Builder()
            // 扫描超时时间
            .setScanTimeOut(10000)
            .build()
        BleManager.getInstance().initScanRule(scanRuleConfig)
    }


    override fun onResume() {
        super.onResume()
        recyclerView?.adapter?.notifyDataSetChanged()
        emptyLayout?.showNoNet(mContext.getString(R.string.no_internet),this)
    }

    private fun scan() {
        isComplete = false
        // Fires one second after the 10000 ms scan timeout set in rulesOfBle, so a scan that ended
        // normally has already set isComplete; an earlier scan's timer is dropped first.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, (10 + 1) * 1000L)
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {
                val scan = mContext.getString(R.string.start_scan)
                EasyLog.i(scan)
                showLoadingDialog(mContext.getString(R.string.device_scanning))
            }

            override fun onScanning(bleDevice: BleDevice) {
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                hideLoadingDialog()
                val scan = mContext.getString(R.string.scanned)
                EasyLog.i(scan)
                isComplete = true
                list.clear()
                for (bleDevice in scanResultList) {
                    // A name counts only when it is longer than six characters, and then its first
                    // five are compared: HLBLE-01 (8 chars) yields HLBLE and is kept, while a null
                    // or six-character name yields an empty string and is dropped.
                    val bleName = if (bleDevice.name?.length ?: 0 > 6) bleDevice.name?.substring(0,5).toString() else ""
                    if (bleName == "HLBLE") {
                        list.add(bleDevice)
                    }
                }
                if (list.isEmpty()) {
                    emptyLayout?.showNoData(mContext.getString(R.string.no_data))
                } else {
                    emptyLayout?.show()
                    // Creates the adapter on the first non-empty result and only notifies it on
                    // later ones.
                    initRecyclerView()
                }
            }

        })
    }

    private fun initRecyclerView(){
        if (recyclerView != null) {
            if (recyclerView.adapter == null){
                RvUtil.initRvLinear(recyclerView, mContext)
                recyclerView.adapter = BleListAdapter(R.layout.adapter_ble_item, list)
            } else {
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun read(bleDevice: BleDevice){
        BleManager.getInstance().read(
            bleDevice,
            BleConstant.SERVER_UUID,
            BleConstant.READ_UUID,
            object : BleReadCallback() {

                override fun onReadSuccess(data: ByteArray) {

                }

                override fun onReadFailure(exception: BleException) {

                }
            })
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        scan()
        // The refresh indicator closes after 1000 ms whatever the scan is doing; the loading
        // dialog follows the scan itself.
        refreshlayout?.finishRefresh(1000)
    }

    override fun retry() {
        scan()
    }

    // What 0 is the scan timer from scan(). The dialog is hidden either way, and returning false
    // lets the message go on to default handling.
    private var handler = Handler { msg ->
        if (msg.what == 0) {
            hideLoadingDialog()
            if (!isComplete){
                StandToastUtil.showNewMsg(mContext.getString(R.string.scan_time_out))
            }
        }
        false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending timer so it cannot reach the activity after destroy; exceptions from
        // tearing down BleManager are logged and swallowed.
        handler.removeMessages(0)
        try {
            BleManager.getInstance().disconnectAllDevice()
            BleManager.getInstance().destroy()
        } catch (e: Exception) {
            EasyLog.e(e.toString())
        }
    }
}
