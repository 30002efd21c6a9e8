/*
 * Pairs a listening box with Bluetooth speakers by sending hex command strings through the Speaker
 * channel and showing the replies in two lists: one connected entry and a list of pairable
 * entries. Replies on the bluetooth code topic arrive through a LiveData observer. They are sorted
 * by their four-character prefix and change the two ArrayLists in place, while the presenter
 * supplies the server's saved pairing through responseBluetoothList. View refreshes, timeouts and
 * reloads all go through one Handler keyed by message codes 1 to 6, and code 1 is throttled to at
 * most one refresh per 500 ms. A connect attempt marks one entry as loading and arms a 30-second
 * timeout that a matching reply cancels.
 */
package com.xa.heard.device.setting

import android.arch.lifecycle.Observer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ThreadPoolManager3
import com.xa.heard.device.adapter.ListenBoxBLEAdapter
import com.xa.heard.device.dialog.ReDeviceNameDialog
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.device.util.ListenBoxConstant
import com.xa.heard.eventbus.listenbox.UpdateListenBoxBluetoothEvent
import com.xa.heard.extension.gone
import com.xa.heard.extension.update
import com.xa.heard.extension.vis
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.listenbox.ListenBoxFindBluetoothBean
import com.xa.heard.model.bean.listenbox.MQBackCodeBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.presenter.listenbox.ListenBoxPresenter
import com.xa.heard.utils.EscapeBaseUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.listenbox.DeviceBoxListResponse
import com.xa.heard.view.listenbox.ListenBoxView

import kotlinx.android.synthetic.main.activity_listen_box_device_setting.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListenBoxSettingActivity : AActivity(), View.OnClickListener, ListenBoxView {

    /**
     * Set when a reply confirms a connection; the next refresh (message 1) shows a toast once and
     * clears it.
     */
    private var mIsConnect: Boolean = false
    private var mListenBoxPresenter: ListenBoxPresenter? = null

    /**
     * These custom getters re-read the intent extras on every access, so each use does a fresh
     * lookup.
     */
    private val mDevice get() = intent.getParcelableExtra<DevicesBean>("device")
    private val mOrgName get() = intent.getStringExtra("org_name")
    /**
     * Time of the last list refresh in milliseconds, used to throttle refreshes in
     * updateBluetoothList.
     */
    private var time = 0L
    private var control: Speaker.Control? = null
    /**
     * Records whether the latest attempt came from the connected list or from a manual search;
     * message 2 uses it to pick its timeout text.
     */
    private var isconnect = false
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_listen_box_device_setting)
        title_bar.setTitle("\u542c\u5b66\u76d2\u5b50\u84dd\u7259\u914d\u5bf9")
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.drawable.btn_black_return)
        // Without a device the screen stops here, so no listeners, observer, speaker control or
        // EventBus registration are set up.
        if (mDevice == null) {
            showTip(getString(R.string.device_info_error), false)
            return
        }

        device_setting_editname.setOnClickListener(this)
        device_setting_title_bg.setOnClickListener(this)
        device_setting_name.setText(mDevice?.deviceName)
        device_setting_org.setText(mOrgName)
        tv_search.setOnClickListener(this)
        initRVDate1()
        initRVDate2()


        // The control built from the device sends every command below, and it needs the non-null
        // device checked above.
        control = Speaker.with(mDevice!!)
        initObserver()
        EventBus.getDefault().register(this)
        mListenBoxPresenter = ListenBoxPresenter.newInstance(this)
        mListenBoxPresenter?.setmContext(mContext)
        // A pairable entry is only offered if it is not connected, not loading, and no other entry
        // is loading, so only one attempt runs at a time.
        mAdapter?.setOnItemClickListener { _, _, position ->
            val isLoading = addBluetoothBeans.any { it.isLoading }
            if (addBluetoothBeans[position].connectType != 1 && !addBluetoothBeans[position].isLoading && !isLoading) {
                val mRegSuccess = WiFiTipsDialog(mContext)
                mRegSuccess.setTitle("\u8fde\u63a5\u84dd\u7259")
                mRegSuccess.setInfo("\u662f\u5426\u8fde\u63a5 ${addBluetoothBeans[position].bluetooth_name} \u84dd\u7259\u8bbe\u5907")
                mRegSuccess.setCallback(object : WiFiTipsDialog.onSubmitCallback {
                    override fun submit() {
                        updateRVListData(false, position)
                        mRegSuccess.dismiss()
                    }
                })
                mRegSuccess.setRight("\u786e\u5b9a")
                mRegSuccess.setLeft("\u53d6\u6d88")
                // The highlighted range starts at index 5 of the info text and spans exactly the
                // length of the name.
                mRegSuccess.setHighLightScope(5, 5 + addBluetoothBeans[position].bluetooth_name.length, true)

                mRegSuccess.show()
            }
        }
        mAdapter2?.setOnItemClickListener { _, _, position ->
            val isLoading = connectBluetoothBeans.any { it.isLoading }
            if (connectBluetoothBeans[position].connectType != 1 && !connectBluetoothBeans[position].isLoading && !isLoading) {
                updateRVListData(true, position)
            }
        }
        // Message 4 asks the presenter for the saved pairing, and the answer arrives in
        // responseBluetoothList.
        handler.sendEmptyMessage(4)


    }

    var mAdapter: ListenBoxBLEAdapter? = null
    var mAdapter2: ListenBoxBLEAdapter? = null
    /**
     * Hides the pairable-list container when the list is empty. The adapter is built once over the
     * live list and afterwards only notified, so list changes appear after this call.
     */
    fun initRVDate1() {
        if (addBluetoothBeans.isEmpty()) {
            can_device_list_bg.gone()
        } else {
            can_device_list_bg.vis()
        }
        if (mAdapter == null) {
            mAdapter = ListenBoxBLEAdapter(R.layout.listen_box_search_ble_item, addBluetoothBeans)

            ble_dialog_list.layoutManager = LinearLayoutManager(mContext)
            ble_dialog_list.adapter = mAdapter
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Returns early when the list is empty, so the connected adapter is created only once the list
     * first has an entry.
     */
    fun initRVDate2() {
        if (connectBluetoothBeans.isEmpty()) {
            tv_empty.vis()
            rv_connect_list.gone()
            return
        } else {
            tv_empty.gone()
            rv_connect_list.vis()
        }
        if (mAdapter2 == null) {

            mAdapter2 = ListenBoxBLEAdapter(R.layout.listen_box_search_ble_item, connectBluetoothBeans)
            rv_connect_list.layoutManager = LinearLayoutManager(mContext)
            rv_connect_list.adapter = mAdapter2
            mAdapter2?.setOnItemClickListener { _, _, position ->
                val isLoading = connectBluetoothBeans.any { it.isLoading }
                if (connectBluetoothBeans[position].connectType != 1 && !connectBluetoothBeans[position].isLoading && !isLoading) {
                    updateRVListData(true, position)
                }
            }
        } else {
            mAdapter2?.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View) {
        val fm = fragmentManager
        when (v.id) {
            R.id.device_setting_editname -> {
                val changeDeviceNameDialog = ReDeviceNameDialog()
                // dvName starts empty and only changes through this dialog's callback.
                changeDeviceNameDialog.setParameter(dvName, mDevice?.id.toString())
                changeDeviceNameDialog.setCallBack(object : ReDeviceNameDialog.ReNameCallBack {
                    override fun onSuccess(s: String?) {
                        if (s != null) {
                            val activity = changeDeviceNameDialog.activity
                            val name = activity.findViewById<TextView>(R.id.device_setting_name)
                            name.text = s
                            dvName = s
                        }

                    }
                })
                changeDeviceNameDialog.show(fm, "")
            }
            R.id.tv_search -> {
                // Example: downUCount starts at 1, so the first three taps while a speaker is
                // connected show the prompt (at counts 1, 2 and 3). The fourth tap sees 4 and
                // sends message 3 for a manual search. An AA77 reply resets the count to 1.
                if (connectBluetoothBeans.isNotEmpty() && downUCount < 4) {
                    val mRegSuccess = WiFiTipsDialog(mContext)
                    mRegSuccess.setTitle("\u63d0\u793a")
                    mRegSuccess.setInfo("\u8bf7\u5173\u95ed\u5f53\u524d\u914d\u5bf9${connectBluetoothBeans[0].bluetooth_name}\u97f3\u7bb1\u7684\u7535\u6e90\uff0c\u518d\u8fdb\u884c\u65b0\u7684\u8bbe\u5907\u914d\u5bf9\uff1b")
                    mRegSuccess.setCallback(object : WiFiTipsDialog.onSubmitCallback {
                        override fun submit() {
                            // Confirming only reloads the saved pairing from the presenter; it
                            // sends no command to the box.
                            mListenBoxPresenter?.recordBluetoothList("${mDevice?.id}")
                            mRegSuccess.dismiss()

                        }
                    })
                    mRegSuccess.setShowAtOntButton(true)
                    mRegSuccess.setLeft("\u786e\u8ba4")
                    mRegSuccess.setHighLightScope(7, 7 + connectBluetoothBeans[0].bluetooth_name.length, true)

                    mRegSuccess.show()
                    downUCount++
                } else {
                    handler.sendEmptyMessage(3)
                }
            }
            R.id.device_setting_title_bg -> {
                showDebugDialog()
            }
        }
    }

    /**
     * Using the activity as lifecycle owner ties delivery to this screen's lifecycle.
     */
    private fun initObserver() {
        Speaker.observed("/status/bluetooth/code", MQBackCodeBean::class.java)
                .observe(this, findBluetoothObserver)
    }

    private val findBluetoothObserver: Observer<MQBackCodeBean> = Observer {
        if (it == null) return@Observer
        // Replies for other boxes on the same topic are dropped by comparing MAC addresses.
        if (it.dev_mac == mDevice?.mac) {
            Log.d("show_lg10_mqtt", "data:" + it.command)
            updateBluetoothList(it.command)

        }
    }

    private fun updateBluetoothList(data: String) {

        // Parsing runs on the main thread, where the lists are also changed. View updates are
        // routed through the handler, which runs on the looper it was created on.
        runOnUiThread {

            // The reply must have at least four characters. The prefix picks the branch, and a
            // string that matches none only triggers the refresh below.
            val substring = data.subSequence(0, 4)
            if (substring == "AA55") {
                updateAddList(data)
            } else if (substring == "AA77") {
                // On AA77, the entry in either list that is marked loading becomes the single
                // connected entry. It is saved to the presenter and DeviceCache, and the pending
                // timeout is cancelled. If nothing was loading, the lists are reloaded instead.
                if (connectBluetoothBeans.isNotEmpty() || addBluetoothBeans.isNotEmpty()) {
                    val filter = (addBluetoothBeans + connectBluetoothBeans).filter { it.isLoading }
                    if (filter.isNotEmpty()) {
                        if (filter.isNotEmpty()) {
                            val filter1 = filter
                            connectBluetoothBeans.clear()
                            addBluetoothBeans.clear()
                            for (s in filter1) {
                                s.isLoading = false
                                s.connectType = 1
                                s.pair = true
                            }
                            connectBluetoothBeans.addAll(filter1)
                        }
                        mListenBoxPresenter?.saveBluetoothDevice("${mDevice?.id}", connectBluetoothBeans[0].bluetooth_address, connectBluetoothBeans[0].bluetooth_name)
                        DeviceCache.updateListenBoxConnectBLE("${mDevice?.id}", connectBluetoothBeans[0].bluetooth_name)
                        handler.removeMessages(2)
                        mIsConnect = true
                    } else {
                        handler.sendEmptyMessage(4)
                    }
                } else {
                    handler.sendEmptyMessage(4)
                }
                // Every AA77 reply resets the prompt counter used by the search button.
                downUCount = 1
            } else if (substring == "AA88") {
                // The connected list is emptied at once, and message 5 reloads it from the
                // presenter two seconds later.
                connectBluetoothBeans.clear()
                handler.sendEmptyMessageDelayed(5, 2000)
            } else if (substring == "AA99") {
                backConnect(EscapeBaseUtil().hexToBluetoothAddress(data), data)
            } else if (data.startsWith("AALG10")) {
                disMqUpdateList()
            }

            // Example: if the last refresh was 200 ms ago, message 1 is posted with a 300 ms
            // delay; if it was 600 ms ago, the message is sent at once.
            if ((System.currentTimeMillis() - time) > 500L) {
                handler.sendEmptyMessage(1)
            } else {

                handler.sendEmptyMessageDelayed(1, 500L - (System.currentTimeMillis() - time))
            }
        }

    }

    private val connectBluetoothBeans = ArrayList<ListenBoxFindBluetoothBean>()       //已连接数据
    /**
     * disMqUpdateList removes pairable entries whose address appears in this list.
     */
    private var addListIDs = ArrayList<String>()
    private fun disMqUpdateList() {
        if (addBluetoothBeans.isNotEmpty()) {
            val addListIDs2 = addBluetoothBeans.filter {
                addListIDs.contains(it.bluetooth_address)
            }
            addBluetoothBeans.removeAll(addListIDs2)
        }
    }

    /**
     * Removing all handler messages stops pending timeouts, reloads and dialog closes from running
     * after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
    }


    /**
     * Runs on the main thread, so it can change the list directly. Only pairable entries are
     * renamed, and the new name shows on the next refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateDeviceBluetoothName(u: UpdateListenBoxBluetoothEvent) {
        val filter = addBluetoothBeans.filter { it.bluetooth_address == u.bluetooth_id }
        for (s in filter) {
            s.bluetooth_name = u.bluetooth_name
        }
    }

    private var removeBLEID: String = ""

    /**
     * Each message code is one step: 1 refreshes, 2 is the connect timeout, 3 starts a manual
     * search, 4 and 5 reload from the presenter, and 6 hides the search dialog.
     */
    private val handler: Handler = object : Handler(Looper.myLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // The toast appears once per confirmed connection because the flag is cleared
                    // here.
                    if (mIsConnect) {
                        mIsConnect = false
                        ToastUtil.show("\u8bbe\u5907\u5df2\u8fde\u63a5")

                    }
                    initRVDate1()
                    initRVDate2()
                    // The time is stamped after the refresh, so the 500 ms throttle counts from
                    // when the lists were last drawn.
                    time = System.currentTimeMillis()
                }
                // Fires 30 seconds after updateRVListData unless cancelled first. An AA55 reply
                // cancels it, as does an AA77 reply with a loading entry or an AA99 reply while a
                // pairable entry is loading.
                2 -> {
                    for (s in connectBluetoothBeans) {
                        s.isLoading = false
                    }
                    for (s in addBluetoothBeans) {
                        s.isLoading = false
                    }
                    initRVDate1()
                    initRVDate2()
                    ToastUtil.show(if (isconnect) "\u8fde\u63a5\u8d85\u65f6" else "\u914d\u5bf9\u8d85\u65f6")
                }
                3 ->   //手动配对
                {
                    // The box identifier is the MAC joined to the model by an underscore, the same
                    // form used in updateRVListData.
                    control?.getListenBoxCode(mDevice!!.mac!! + "_" + mDevice?.deviceModel, "AA66112233BB")
                    showLoadingDialog("\u641c\u7d22\u4e2d...", false, false)
                    // 3 × 10000 = 30000 ms, so the search dialog closes after 30 seconds even if
                    // no reply hides it.
                    handler.sendEmptyMessageDelayed(6, 3.toLong() * 10000L)
                    isconnect = true
                }

                4 -> {
                    //获取已配对和可配对蓝牙
                    mListenBoxPresenter?.recordBluetoothList("${mDevice?.id}")
                }
                // Runs two seconds after an AA88 reply.
                5 -> {
                    ToastUtil.show("\u8bbe\u5907\u65ad\u5f00\u8fde\u63a5")
                    mListenBoxPresenter?.recordBluetoothList("${mDevice?.id}")
                }
                6 -> //关闭正在加载dialog
                {
                    hideLoadingDialog()
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * The parameter shadows the field. True means position indexes connectBluetoothBeans; false
     * means it indexes addBluetoothBeans.
     */
    private fun updateRVListData(isconnect: Boolean, position: Int) {
        // Cancels any earlier timeout before arming a fresh 30-second one, so only the latest
        // attempt can time out.
        handler.removeMessages(2)
        hideLoadingDialog()
        control?.getListenBoxCode(mDevice!!.mac!! + "_" + mDevice?.deviceModel, if (isconnect) ListenBoxConstant.getAddBluetoothDevice(connectBluetoothBeans[position].bluetooth_address) else ListenBoxConstant.getAddBluetoothDevice(addBluetoothBeans[position].bluetooth_address))
        handler.sendEmptyMessageDelayed(2, 30000)
        // Clearing all flags before setting one keeps at most one entry loading, which the click
        // guards and the AA77 branch rely on.
        for (s in addBluetoothBeans) {
            s.isLoading = false

        }
        for (s in connectBluetoothBeans) {
            s.isLoading = false

        }
        if (isconnect) {
            connectBluetoothBeans[position].isLoading = true
        } else {
            addBluetoothBeans[position].isLoading = true
        }
        initRVDate2()
        initRVDate1()
        this.isconnect = isconnect
    }


    /**
     * A null parse result, or a signal of "GG", is ignored and touches neither the lists nor the
     * dialog, though the timeout is already cancelled by then.
     */
    private fun updateAddList(data: String) {
        handler.removeMessages(2)
        val hex16ToBeBean = EscapeBaseUtil().hex16ToBluetoothCode(data)
        if (hex16ToBeBean == null) {
            return
        } else {
            if ("GG" == hex16ToBeBean.bluetooth_signal) return
            hideLoadingDialog()
            // Removing any entry with the same address from both lists first means a repeated
            // report replaces an entry instead of duplicating it.
            val bean = connectBluetoothBeans.filter { it.bluetooth_address == hex16ToBeBean.bluetooth_address }
            val bean2 = addBluetoothBeans.filter { it.bluetooth_address == hex16ToBeBean.bluetooth_address }
            connectBluetoothBeans.removeAll(bean)
            addBluetoothBeans.removeAll(bean2)
            // A connected report becomes the only connected entry and displaces whatever was
            // there.
            if (hex16ToBeBean.connectType == 1) {
                connectBluetoothBeans.clear()
                connectBluetoothBeans.add(hex16ToBeBean)

            } else {
                addBluetoothBeans.add(hex16ToBeBean)
            }
        }
    }


    private val addBluetoothBeans = ArrayList<ListenBoxFindBluetoothBean>()
    override fun responseSaveBluetoothType(type: Boolean) {
    }

    /**
     * Only the first server entry is used, and an empty answer leaves both lists unchanged. The
     * entry is built as connected and paired, and its terminal id removes any matching pairable
     * entry.
     */
    override fun responseBluetoothList(responseBluetoothList: List<DeviceBoxListResponse.SearchBluetoothDeviceBean>) {
        if (responseBluetoothList.isEmpty()) return
        connectBluetoothBeans.clear()
        val filter = addBluetoothBeans.filter { it.bluetooth_address == responseBluetoothList[0].terminal_id }
        addBluetoothBeans.removeAll(filter)
        connectBluetoothBeans.add(ListenBoxFindBluetoothBean(responseBluetoothList[0].terminal_name?:"", responseBluetoothList[0].terminal_id, "", 1, 0, pair = true, isLoading = false,blueCode = ""))
        handler.sendEmptyMessage(1)
    }

    /**
     * On success, entries whose address matches removeBLEID move from the connected list back to
     * the pairable list and are marked unpaired.
     */
    override fun responseDelBluetoothType(type: Boolean) {
        if (type) {
            val toList = connectBluetoothBeans.filter { it.bluetooth_address == removeBLEID }
            connectBluetoothBeans.removeAll(toList)
            for (s in toList) {
                s.pair = false
            }
            addBluetoothBeans.addAll(toList)
            initRVDate1()
            initRVDate2()

        }
    }


    private var dvName = ""

    private var downUCount = 1

    private var blueCodes = ArrayList<String>()

  /**
   * Handles an AA99 reply whose payload is decoded into an address. If that address is already
   * connected, only the loading dialog closes. Otherwise both lists are cleared. A known pairable
   * entry is then promoted to connected, or else an unnamed, unpaired entry is created and
   * reported to the presenter.
   */
  private fun backConnect(address: String, blueCode: String) {
        val bean = connectBluetoothBeans.filter { it.bluetooth_address == address }
        val toList1 = addBluetoothBeans.filter { it.bluetooth_address == address }
        if (addBluetoothBeans.any { it.isLoading }) {
            handler.removeMessages(2)
        }
        hideLoadingDialog()
        if (bean.isEmpty()) {
            connectBluetoothBeans.clear()
            addBluetoothBeans.clear()
            if (toList1.isEmpty()) {
                connectBluetoothBeans.add(ListenBoxFindBluetoothBean( "", address, "", 1, 0, pair = false, isLoading = false,blueCode))
                mListenBoxPresenter?.upBluetoothDevice("${mDevice?.id}", address)
            } else {
                connectBluetoothBeans.addAll(toList1)
                connectBluetoothBeans.update({ it.bluetooth_address == address }) {
                    it.connectType = 1
                    it.pair = true
                    it.isLoading = false
                }
            }
        }
    }

    /**
     * Tapping the title area toggles the visibility of the debug list.
     */
    private fun showDebugDialog() {
        if (rv_blue_code.visibility == View.GONE) rv_blue_code.vis()
        else rv_blue_code.gone()
    }
}
