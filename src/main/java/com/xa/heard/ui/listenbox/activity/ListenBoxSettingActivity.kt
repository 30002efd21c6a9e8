/*
 * Drives Bluetooth pairing for one listening-box device: it shows the device's name and
 * organization, one list for the connected Bluetooth device and one for found devices that can be
 * connected. Commands go out through the Speaker control's getListenBoxCode, and replies come back
 * on the "/status/bluetooth/code" observer. updateBluetoothList routes each reply by its first
 * four characters, reshapes the two lists, and then redraws through handler message 1. The
 * presenter loads and saves the connected-device record on the server and answers through the
 * ListenBoxView callbacks. initView must create the control and the presenter before the handler
 * messages that use them can run.
 */
package com.xa.heard.ui.listenbox.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.device.dialog.ReDeviceNameDialog
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.eventbus.listenbox.UpdateListenBoxBluetoothEvent
import com.xa.heard.extension.gone
import com.xa.heard.extension.update
import com.xa.heard.extension.vis
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.listenbox.ListenBoxFindBluetoothBean
import com.xa.heard.model.bean.listenbox.MQBackCodeBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.ui.listenbox.adapter.ListenBoxBLEAdapter
import com.xa.heard.ui.listenbox.constant.ListenBoxConstant
import com.xa.heard.ui.listenbox.presenter.ListenBoxPresenter
import com.xa.heard.ui.listenbox.util.EscapeBaseUtil
import com.xa.heard.ui.listenbox.view.ListenBoxView
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.listenbox.DeviceBoxListResponse

import kotlinx.android.synthetic.main.activity_listen_box_device_setting.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListenBoxSettingActivity : AActivity(), View.OnClickListener, ListenBoxView {
    /**
     * Read from the intent on every access. When it is null, initView stops early, so the
     * adapters, control and presenter stay null.
     */
    private val mDevice: DevicesBean?
        get() {
            return intent.getParcelableExtra("device")
        }
    /**
     * Created on the first call of initAddDeviceList over addBluetoothBeans itself, so changes to
     * that list appear after a notify.
     */
    var mAdapter: ListenBoxBLEAdapter? = null
    /**
     * Created only once connectBluetoothBeans first has an entry, because initConnectDeviceList
     * returns early while the list is empty.
     */
    var mConnectAdapter: ListenBoxBLEAdapter? = null
    private var mListenBoxPresenter: ListenBoxPresenter? = null
    /**
     * Set when a connect attempt is confirmed. Handler message 1 clears it and shows the toast, so
     * the toast appears once per connection.
     */
    private var mIsConnect: Boolean = false
    /**
     * Time of the last redraw by message 1, used by updateBluetoothList to space redraws at least
     * 500 ms apart.
     */
    private var time: Long = 0
    private val mOrgName: String?
        get() {
            return intent.getStringExtra("org_name")
        }
    /**
     * Starts empty and is filled by the rename callback, so the rename dialog is prefilled with
     * the last name entered here.
     */
    private var dvName: String = ""

    /**
     * Found devices that are not connected. Rows whose isLoading is true block any new connect
     * attempt.
     */
    private val addBluetoothBeans = arrayListOf<ListenBoxFindBluetoothBean>()
    /**
     * The connected device. Every reader takes index 0 as that device, and most writers clear the
     * list before adding to it.
     */
    private val connectBluetoothBeans = arrayListOf<ListenBoxFindBluetoothBean>()
    private val blueCodes = arrayListOf<String>()
    private val addListIDs = arrayListOf<String>()
    private var removeBLEID = ""

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_listen_box_device_setting)
        title_bar.setTitle(getString(R.string.listen_box_setting_activity_title))
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.drawable.btn_black_return)

        // Without a device, nothing else is wired: no listeners, lists, control, observer or
        // presenter.
        if (mDevice == null) {
            showTip(getString(R.string.device_info_error), false)
            return
        }
        device_setting_editname.setOnClickListener(this)
        device_setting_title_bg.setOnClickListener(this)
        device_setting_name.text = mDevice?.deviceName
        device_setting_org.text = mOrgName
        tv_search.setOnClickListener(this)

        initAddDeviceList()
        initConnectDeviceList()

        // The `!!` is reached only after the null check above. updateRVListData and handler
        // message 3 send their commands through this control.
        control = Speaker.with(mDevice!!)
        initObserver()
        EventBus.getDefault().register(this)

        // Must exist before message 4, sent at the end of this method, asks it for the connected
        // record.
        mListenBoxPresenter = ListenBoxPresenter.newInstance(this)
        mListenBoxPresenter?.setmContext(mContext)
        // A found row is ignored if it is already paired (connectType 1), is loading, or any row
        // is loading, so only one connect attempt runs at a time. Confirming starts
        // updateRVListData with false, meaning the found list.
        mAdapter?.setOnItemClickListener { _, _, it ->
            val isConnecting = addBluetoothBeans.any { it.isLoading }
            if (addBluetoothBeans[it].connectType != 1 && !addBluetoothBeans[it].isLoading && !isConnecting) {
                val dialog = WiFiTipsDialog(mContext)
                dialog.setTitle(mContext.getString(R.string.connect_bluetooth))
                dialog.setInfo(
                    mContext.getString(R.string.is_connect_bluetooth_device_at)
                        .replace("*", addBluetoothBeans[it].bluetooth_name)
                )
                dialog.setCallback {
                    updateRVListData(false, it)
                    dialog.dismiss()
                }
                dialog.setRight(mContext.getString(R.string.sure))
                dialog.setLeft(mContext.getString(R.string.cancel))
                // The highlight starts at a fixed offset of 5, so it covers the name only when the
                // "*" in the string resource sits at that offset.
                dialog.setHighLightScope(5, addBluetoothBeans[it].bluetooth_name.length + 5, true)
                dialog.show()
            }
        }
        // Initial load of the connected record from the server.
        handler.sendEmptyMessage(4)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun initAddDeviceList() {
        if (addBluetoothBeans.isEmpty()) {
            can_device_list_bg.gone()
        } else {
            can_device_list_bg.vis()
        }
        if (mAdapter == null) {
            mAdapter =
                ListenBoxBLEAdapter(R.layout.listen_box_search_ble_item, addBluetoothBeans)
            ble_dialog_list.layoutManager = LinearLayoutManager(mContext)
            ble_dialog_list.adapter = mAdapter
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun initConnectDeviceList() {
        if (connectBluetoothBeans.isEmpty()) {
            tv_empty.vis()
            rv_connect_list.gone()
            return
        } else {
            tv_empty.gone()
            rv_connect_list.vis()
        }

        if (mConnectAdapter == null) {
            mConnectAdapter =
                ListenBoxBLEAdapter(R.layout.listen_box_search_ble_item, connectBluetoothBeans)
            rv_connect_list.layoutManager = LinearLayoutManager(mContext)
            rv_connect_list.adapter = mConnectAdapter
            // A connected row uses the same guard as a found row, but it reconnects right away
            // with no confirm dialog.
            mConnectAdapter?.setOnItemClickListener { _, _, position ->
                val isConnecting = connectBluetoothBeans.any { it.isLoading }
                if (connectBluetoothBeans[position].connectType != 1 && !connectBluetoothBeans[position].isLoading && !isConnecting) {
                    updateRVListData(true, position)
                }
            }
        } else {
            mConnectAdapter?.notifyDataSetChanged()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View) {
        val mFragmentManager = supportFragmentManager
        when (v.id) {
            R.id.tv_search -> {
                // downUCount starts at 1 and goes up by one each time the warning dialog is shown,
                // so the dialog appears for counts 1, 2 and 3 and the fourth tap searches
                // directly. An AA77 reply resets the count to 1. Confirming the dialog only
                // reloads the server record; it does not search.
                if (connectBluetoothBeans.isEmpty() || downUCount >= 4) {
                    handler.sendEmptyMessage(3)
                } else {
                    val tContent =
                        getString(R.string.listen_box_connect_content_left) + " " + connectBluetoothBeans[0].bluetooth_name + " " + getString(R.string.listen_box_connect_content_right)
                    // Start index of the name in tContent: the left text plus one space. For
                    // example, a 10-character left text puts the name at index 11.
                    val reValue =
                        getString(R.string.listen_box_connect_content_left).length + 1

                    val dialog = WiFiTipsDialog(mContext)
                    dialog.setTitle(getString(R.string.listen_box_dialog_title))
                    dialog.setInfo(tContent)
                    dialog.setCallback {
                        mListenBoxPresenter?.recordBluetoothList("${mDevice?.id}")
                        dialog.dismiss()
                    }
                    dialog.setShowAtOntButton(true)
                    dialog.setLeft(getString(R.string.listen_box_connect_left_button))
                    dialog.setHighLightScope(
                        reValue,
                        reValue + connectBluetoothBeans[0].bluetooth_name.length,
                        true
                    )
                    dialog.show()
                    downUCount++
                }
            }
            R.id.device_setting_editname -> {
                // A non-null result updates the visible label and dvName. A null result changes
                // nothing.
                val dialog = ReDeviceNameDialog()
                dialog.setParameter(dvName, "${mDevice?.id}")
                dialog.setCallBack {
                    if (it != null) {
                        dialog.requireActivity().findViewById<TextView>(R.id.device_setting_name)
                            .text = it
                        dvName = it
                    }
                }

                dialog.show(mFragmentManager, "")
            }
            // Shows or hides the rv_blue_code view on each tap of the title background.
            R.id.device_setting_title_bg -> showDebugDialog()
        }
    }

    /**
     * Runs on the looper of the thread that creates the activity. Messages: 1 redraw, 2 connect
     * timeout, 3 start search, 4 reload the server record, 5 disconnect notice plus reload, 6
     * close the search loading dialog.
     */
    private val handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    if (mIsConnect) {
                        mIsConnect = false
                        ToastUtil.show(R.string.device_connected)
                    }
                    initAddDeviceList()
                    initConnectDeviceList()
                    time = System.currentTimeMillis()
                }
                // Arrives 30 s after updateRVListData unless a reply removes it first. isconnect
                // picks the toast: true means the attempt came from the connected list.
                2 -> {
                    connectBluetoothBeans.forEach { it.isLoading = false }
                    addBluetoothBeans.forEach { it.isLoading = false }
                    initAddDeviceList()
                    initConnectDeviceList()
                    ToastUtil.show(if (isconnect) R.string.connect_time_out else R.string.pairing_time_out)
                }
                // The loading dialog cannot be cancelled. updateAddList hides it on the first
                // found device, and otherwise message 6 closes it after 30 s.
                3 -> {
                    control?.getListenBoxCode(
                        "${mDevice?.mac!!}_${mDevice?.deviceModel}",
                        "AA66112233BB"
                    )
                    showLoadingDialog(
                        mContext.getString(R.string.tv_searching),
                        dismiss = false,
                        cancelable = false
                    )
                    this.sendEmptyMessageDelayed(6, 30000L)
                }
                4 -> {
                    mListenBoxPresenter?.recordBluetoothList("${mDevice?.id}")
                }
                // Sent 2 s after an AA88 reply clears the connected list.
                5 -> {
                    ToastUtil.show(R.string.device_disconnect)
                    mListenBoxPresenter?.recordBluetoothList("${mDevice?.id}")
                }
                6 -> {
                    hideLoadingDialog()
                }
            }

            super.handleMessage(msg)
        }
    }

    private fun initObserver() {
        Speaker.observed("/status/bluetooth/code", MQBackCodeBean::class.java)
            .observe(this, findBluetoothObserver)
    }

    /**
     * Skips commands shorter than 4 characters, which the 4-character prefix read would reject,
     * and replies for any other device MAC.
     */
    private val findBluetoothObserver = Observer<MQBackCodeBean> {
        if (it.command.length >= 4) {
            if (it.dev_mac == mDevice?.mac) {
                updateBluetoothList(it.command)
            }
        }
    }
    /**
     * Null until initView binds it; the null-safe calls send nothing while it is null.
     */
    private var control: Speaker.Control? = null


    @SuppressLint("NotifyDataSetChanged")
    private fun updateBluetoothList(value: String) {
        // The lists are changed on the main thread, where the adapters read them. The views are
        // redrawn only through handler message 1 on the handler's thread.
        runOnUiThread {
            when (value.subSequence(0, 4)) {
                "AA55" -> {
                    updateAddList(value)
                }
                "AA77" -> {
                    // When a row is loading, the loading rows become the connected list, are
                    // marked paired, and are saved to the server and DeviceCache; the timeout is
                    // then cancelled. When no row is loading, or both lists are empty, the server
                    // record is reloaded instead.
                    if (connectBluetoothBeans.isNotEmpty() || addBluetoothBeans.isNotEmpty()) {
                        val isConnecting = (addBluetoothBeans + connectBluetoothBeans).any { it.isLoading }
                        if (isConnecting) {
                            val connecting = (addBluetoothBeans + connectBluetoothBeans).filter { it.isLoading }
                            connectBluetoothBeans.clear()
                            addBluetoothBeans.clear()
                            connecting.forEach {
                                it.isLoading = false
                                it.connectType = 1
                                it.isPair = true
                            }
                            // updateRVListData marks only one row as loading, so index 0 is the
                            // row the user chose.
                            connectBluetoothBeans.addAll(connecting)
                            // 保存已连接的设备信息
                            mListenBoxPresenter?.saveBluetoothDevice(
                                "${mDevice?.id}",
                                connectBluetoothBeans[0].bluetooth_address,
                                connectBluetoothBeans[0].bluetooth_name
                            )
                            DeviceCache.updateListenBoxConnectBLE(
                                "${mDevice?.id}",
                                connectBluetoothBeans[0].bluetooth_name
                            )
                            handler.removeMessages(2)
                            mIsConnect = true
                        } else {
                            handler.sendEmptyMessage(4)
                        }
                    } else {
                        handler.sendEmptyMessage(4)
                    }
                    downUCount = 1
                }
                "AA88" -> {
                    // The connected list is emptied now, and the server record is reloaded by
                    // message 5 two seconds later.
                    connectBluetoothBeans.clear()
                    handler.sendEmptyMessageDelayed(5, 2000L)
                }
                "AA99" -> {
                    // The address parsed from the reply decides in backConnect where the device
                    // goes.
                    val bluetoothID = EscapeBaseUtil().hexToBluetoothAddress(value)
                    backConnect(bluetoothID, value)
                }
                "AALG" -> {
                    // Of the AALG replies, only those starting with AALG10 change the lists.
                    if (value.startsWith("AALG10")) disMqUpdateList()
                }
            }

            // Spaces redraws 500 ms apart. For example, if the last redraw was 200 ms ago, message
            // 1 is sent after 300 ms; if it was 600 ms ago, it is sent now. Replies in the same
            // window can each queue a message.
            if (System.currentTimeMillis() - time > 500) {
                handler.sendEmptyMessage(1)
            } else {
                handler.sendEmptyMessageDelayed(1, 500 - (System.currentTimeMillis() - time))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops delayed messages 2, 5 and 6 so they cannot run after destroy.
        handler.removeCallbacksAndMessages(null)
    }

    override fun finish() {
        // finish clears the queue as well, so pending messages stop as soon as the screen starts
        // closing.
        handler.removeCallbacksAndMessages(null)
        super.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateDeviceBluetoothName(e: UpdateListenBoxBluetoothEvent) {
        // Renames every found row with the event's address. Nothing is redrawn here, so the new
        // name shows on the next list refresh.
        val name = addBluetoothBeans.filter { it.bluetooth_address == e.bluetooth_id }
        name.forEach { it.bluetooth_name = e.bluetooth_name }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun responseBluetoothList(bluetooth: MutableList<DeviceBoxListResponse.SearchBluetoothDeviceBean>) {
        // A null or empty response leaves both lists unchanged. Otherwise only the first entry is
        // used.
        if (bluetooth.isNullOrEmpty()) return
        connectBluetoothBeans.clear()

        // Drops the same address from the found list so the device is not listed twice.
        val add = addBluetoothBeans.filter { it.bluetooth_address == bluetooth[0].terminal_id }
        addBluetoothBeans.removeAll(add)

        val connectListDTO = ListenBoxFindBluetoothBean(
            bluetooth[0].terminal_name ?: "",
            bluetooth[0].terminal_id,
            "",
            1,
            0,
            true,
            false,
            ""
        )
        connectBluetoothBeans.add(connectListDTO)
        // Redraws through the throttle-free message 1, which also records the redraw time.
        handler.sendEmptyMessage(1)
    }

    private var downUCount = 1

    @SuppressLint("NotifyDataSetChanged")
    override fun responseDelBluetoothType(type: Boolean) {
        if (type) {
            // On success, matching rows move back to the found list and are marked unpaired.
            val rList = connectBluetoothBeans.filter { it.bluetooth_address == removeBLEID }
            connectBluetoothBeans.removeAll(rList)

            rList.forEach { it.isPair = false }
            addBluetoothBeans.addAll(rList)
            initAddDeviceList()
            initConnectDeviceList()
        }
    }

    override fun responseSaveBluetoothType(type: Boolean) {
    }


    private fun updateAddList(value: String) {
        // Every found-device reply cancels a pending connect timeout, even when the parse below
        // returns null.
        handler.removeMessages(2)
        val listenBoxFindBluetoothBean = EscapeBaseUtil().hex16ToBluetoothCode(value) ?: return
        if ("GG" == listenBoxFindBluetoothBean.bluetooth_signal) return  // 若为GG 终止该设备搜索
        hideLoadingDialog()

        // Drops any earlier row with the same address from both lists before it is re-added, so
        // each address appears once.
        val cList =
            connectBluetoothBeans.filter { it.bluetooth_address == listenBoxFindBluetoothBean.bluetooth_address }
        val aList =
            addBluetoothBeans.filter { it.bluetooth_address == listenBoxFindBluetoothBean.bluetooth_address }
        connectBluetoothBeans.removeAll(cList)
        addBluetoothBeans.removeAll(aList)
        if (listenBoxFindBluetoothBean.connectType == 1) {        // =1表示已配对
            // A paired device replaces the whole connected list.
            connectBluetoothBeans.clear()
            connectBluetoothBeans.add(listenBoxFindBluetoothBean)
        } else {
            addBluetoothBeans.add(listenBoxFindBluetoothBean)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun disMqUpdateList() {
        if (addBluetoothBeans.isNotEmpty()) {
            // Removes found rows whose addresses are listed in addListIDs; the lists are redrawn
            // by message 1 in the caller.
            val removeList = addBluetoothBeans.filter { addListIDs.contains(it.bluetooth_address) }
            addBluetoothBeans.removeAll(removeList)                     //将其移除
        }
    }

    /**
     * Sends the connect command for the chosen row's address and arms the 30 s timeout (message
     * 2). It clears every loading flag before setting one, so at most one row is loading.
     * isconnect records which list the row came from for the timeout toast.
     */
    private fun updateRVListData(type: Boolean, position: Int) {     // true 已连接列表, false 未连接列表
        handler.removeMessages(2)
        hideLoadingDialog()
        control?.getListenBoxCode(
            "${mDevice?.mac!!}_${mDevice?.deviceModel}",
            if (type) ListenBoxConstant.getAddBluetoothDevice(connectBluetoothBeans[position].bluetooth_address) else ListenBoxConstant.getAddBluetoothDevice(addBluetoothBeans[position].bluetooth_address)
        )

        handler.sendEmptyMessageDelayed(2, 30000L)
        addBluetoothBeans.forEach { it.isLoading = false }              // 先清空状态
        connectBluetoothBeans.forEach { it.isLoading = false }          // 先清空状态
        if (type) {
            connectBluetoothBeans[position].isLoading = true                // 再设置当前position
        } else {
            addBluetoothBeans[position].isLoading = true
        }
        initConnectDeviceList()
        initAddDeviceList()
        isconnect = type
    }

    private var isconnect = false

    @SuppressLint("NotifyDataSetChanged")
    private fun backConnect(bluetoothID: String, blueCode: String) {
        hideLoadingDialog()
        val cList = connectBluetoothBeans.filter { it.bluetooth_address == bluetoothID }
        val aList = addBluetoothBeans.filter { it.bluetooth_address == bluetoothID }
        val isConnecting = addBluetoothBeans.any { it.isLoading }
        // The timeout is cancelled only when a found row is loading, not a connected one.
        if (isConnecting) {
            handler.removeMessages(2)
        }

        if (cList.isEmpty()) {                                          // 已连接列表中没有该设备
            connectBluetoothBeans.clear()
            addBluetoothBeans.clear()
            if (aList.isEmpty()) {                                      // 未连接列表中也没有该设备
                val tFindBluetoothBean = ListenBoxFindBluetoothBean(
                    bluetooth_name = "",
                    bluetooth_address = bluetoothID,
                    bluetooth_signal = "",
                    connectType = 1,
                    haveOtherDevice = 0,
                    isPair = false,
                    isLoading = false,
                    blue_code = blueCode    // 蓝牙协议码
                )
                connectBluetoothBeans.add(tFindBluetoothBean)
                // 关联该数据id
                mListenBoxPresenter?.upBluetoothDevice("${mDevice?.id}", bluetoothID)
            } else {
                connectBluetoothBeans.addAll(aList)
                connectBluetoothBeans.update(
                    { it.bluetooth_address == bluetoothID },
                    {
                        connectType = 1
                        isPair = true
                        isLoading = false
                    }
                )
            }
        }
    }

    /**
     * Toggles the rv_blue_code view between visible and gone.
     */
    private fun showDebugDialog() {
        if (rv_blue_code.visibility == View.GONE) {
            rv_blue_code.vis()
        } else {
            rv_blue_code.gone()
        }
    }
}
