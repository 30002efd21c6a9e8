/*
 * Shows the Wi-Fi networks a BLE device can see by driving the device through a chain of commands
 * in which each reply triggers the next. On start the screen registers itself as BleUtil's Wi-Fi
 * listener and asks for the current network. A good answer shows that network and starts a scan, a
 * good scan asks for the list, and the list fills the RecyclerView and then requests the Wi-Fi
 * info. The refresh button restarts the chain at the scan step.
 */
package com.xa.heard.ble

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.clj.fastble.data.BleDevice
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.BleWifiAdapter
import com.xa.heard.listner.BleWifiListListener
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.ToastUtil

class BleWifiActivity : AActivity(), BleWifiListListener {
    private val bleDevice: BleDevice? by lazy {
        intent.getParcelableExtra("device")
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_ble_wifi)
        initTitleBar(mContext.getString(R.string.wifi_network_list))
        showLoadingDialog(mContext.getString(R.string.loading_scan_wifi_list))
        BleUtil.setWifiListListener(this)
        BleUtil.write("$,CALL,GET_WIFI_STATE,0\r\n")
        findViewById<TextView>(R.id.tv_refresh).setOnClickListener {
            showLoadingDialog(mContext.getString(R.string.loading_scan_wifi_list))
            BleUtil.write("$,CALL,WIFI_SCAN,0\r\n")
        }
    }

    override fun onDestroy() {
        // BleUtil takes no null listener: one that ignores replies takes this screen's place, so
        // the singleton no longer holds the destroyed screen.
        BleUtil.setWifiListListener(BleWifiListListener { })
        super.onDestroy()
    }

    /**
     * The adapter is built once around wifiList, and later calls only notify it, so the list must
     * be changed in place rather than replaced.
     */
    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        if (recyclerView.adapter == null) {
            RvUtil.initRvLinear(recyclerView, mContext)
            val adapter = BleWifiAdapter(R.layout.adapter_ble_wifi_item, wifiList)
            recyclerView.adapter = adapter
        } else {
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private var wifiList: ArrayList<WifiItem> = arrayListOf()

    /**
     * 处理设备返回的WiFi相关指令结果
     */
    override fun wifiList(data: String?) {
        if (data!!.isEmpty()) {
            return
        }
        // Replies are comma fields with the command name at index 2 and the result, or FALSE, at
        // index 4.
        val split: List<String> = data.split(",")
        when (split[2]) {
            "WIFI_SCAN" -> {
                if (split[4] == "FALSE") {
                    hideLoadingDialog()
                    ToastUtil.warn(mContext.getString(R.string.task_wifi_scan_code_error))
                } else {
                    BleUtil.write("$,CALL,GET_WIFI_LIST,0\r\n")
                }
            }

            "GET_WIFI_LIST" -> {
                // This request is sent whatever the list result is, and its reply matches no
                // branch below, so it is ignored here.
                BleUtil.write("$,CALL,GET_WIFI_INFO,1,N\r\n")
                hideLoadingDialog()
                if (split[4] == "FALSE") {
                    ToastUtil.warn(mContext.getString(R.string.not_scan_wifi))
                } else {
                    wifiList.clear()
                    try {
                        // Entries come as triples from index 4: hex SSID, signal and password
                        // format. With fields up to index 9 the loop reads i = 4 and 7, giving two
                        // items. A short last triple throws, and the catch shows the items added
                        // so far.
                        for (i in 4 until split.size step 3) {
                            wifiList.add(
                                WifiItem(
                                    BleUtil.hexStringToString(split[i]),
                                    split[i + 1],
                                    split[i + 2]
                                )
                            )
                        }
                        initRecyclerView()
                    } catch (e: Exception) {
                        initRecyclerView()
                    }
                }
            }

            "GET_WIFI_STATE" -> {
                if (split[4] == "FALSE") {
                    findViewById<FrameLayout>(R.id.choosed).visibility = View.GONE
                    ToastUtil.warn(mContext.getString(R.string.read_now_wifi_meg_error))
                } else {
                    findViewById<FrameLayout>(R.id.choosed).visibility = View.VISIBLE
                    // The SSID field is hex text and is decoded before display.
                    findViewById<TextView>(R.id.tv_current_wifi).text = BleUtil.hexStringToString(split[4])
                    BleUtil.write("$,CALL,WIFI_SCAN,0\r\n")
                }
            }

            "ADD_WIFI" -> {
                if (split[4] == "FALSE") {
                    ToastUtil.error(mContext.getString(R.string.not_password_or_ssid))
                } else {
                    ToastUtil.error(mContext.getString(R.string.success_join_wifi_list))
                    BleUtil.write("$,CALL,GET_WIFI_INFO,1,N\r\n")
                }
            }
        }
    }


}
