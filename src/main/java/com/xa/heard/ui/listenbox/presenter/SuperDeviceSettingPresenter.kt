/*
 * Presenter for a device settings screen: it loads device status over HTTP, opens the dialogs for
 * single mode, renaming, unbinding, the Bluetooth name and the 4G channel, and sends volume and
 * query commands through Speaker. Almost every path first reads the current device from
 * mView.getIntentPutDevice() and either checks its type or online state or filters incoming
 * messages by its MAC. Status updates arrive through observers on Speaker topics and are pushed
 * back into the view. The observers are registered with observeForever, so initSystemObserver must
 * be paired with removeSystemObserver. mIsFirst is the only flag shared between callbacks: it
 * limits the delayed frequency request to one.
 */
package com.xa.heard.ui.listenbox.presenter

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.widget.TextView

import androidx.lifecycle.Observer

import com.zennetra.utillib.permission.PermissionHelper
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.xa.heard.R
import com.xa.heard.device.dialog.LanyaDialog
import com.xa.heard.device.dialog.ReDeviceNameDialog
import com.xa.heard.device.dialog.SingleModelDialog
import com.xa.heard.eventbus.UpdateVol
import com.xa.heard.extension.singleInputDialogOther
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetAudioStatusResultBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.bean.New4GSBtInfoBean
import com.xa.heard.ui.listenbox.bean.New4GSSoundModeBean
import com.xa.heard.ui.listenbox.bean.New4GSSpeakerCodeBean
import com.xa.heard.ui.listenbox.bean.New4GSpeakerCodeBean
import com.xa.heard.ui.listenbox.dialog.Setting4GChannelDialog
import com.xa.heard.ui.listenbox.util.EscapeBaseUtil
import com.xa.heard.ui.listenbox.view.SuperDeviceSettingView
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.AddDeviceResult
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse

import io.reactivex.Observable

/**
 * 设备设置Presenter
 */
class SuperDeviceSettingPresenter : APresenter<SuperDeviceSettingView>() {

    /**
     * Starts true and is cleared after the first "05" microphone report, so the delayed listen box
     * frequency request is posted at most once per presenter; nothing here sets it back to true.
     */
    private var mIsFirst = true

    companion object {
        fun newInstance(): SuperDeviceSettingPresenter {
            return SuperDeviceSettingPresenter()
        }
        
        /**
         * Unlike the no-argument factory, this one assigns mView at once; every method below reads
         * mView, so the view must be set before any of them runs.
         */
        fun newInstance(superDeviceSettingView: SuperDeviceSettingView): SuperDeviceSettingPresenter {
            return SuperDeviceSettingPresenter().apply {
                mView=superDeviceSettingView
                
            }

        }
    }

    /**
     * 设备系统信息
     */
    fun requestDeviceSysInfo(device_id: String, grant_type: String) {
        mView.showLoadView()
        // get hides the loader and sends a response with null data to requestErrorOrNull; over
        // only acts when success is false, hiding the loader and reporting the same error.
        Request.request(HttpUtil.device().getStatus(device_id, grant_type), "", object : Result<DeviceInfoResponse>() {
            override fun get(response: DeviceInfoResponse) {
                mView.hideLoadView()
                if (response.getData() != null) {
                    mView.responseDeviceSysInfo(response)
                } else {
                    mView.requestErrorOrNull()
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                    mView.requestErrorOrNull()
                }
            }
        })
    }
    /**
     * 设置单体模式
     */
    fun showSingleModeDialog() {
        val singleModelDialog = SingleModelDialog()
        singleModelDialog.setCallBack(object : SingleModelDialog.CallBack {
            override fun selectModel(model: String) {
                // If the screen has no device, getId() yields null and the lookup key becomes the
                // string "null", which matches no cached id. device is then null, its state string
                // is "null", not "0", and the mode is sent anyway.
                val device = getDevice(mView.getIntentPutDevice()?.getId().toString())
                if ("0" == device?.onlineState.toString()) {
                    StandToastUtil.showNewMsg(getString(R.string.current_network_offline))
                } else {
                    mView.onDownSingleMode(model)
                }
            }
        }
        )
        singleModelDialog.show(mView.getSuperFragmentManager(),"")
    }

    /**
     * 根据ID查询缓存中的设备
     *
     * @param deviceID
     * @return
     */
    private fun getDevice(deviceID: String): DevicesBean? {
        // Linear scan of the cached device list comparing string forms of the ids; the first match
        // wins, and an empty list or no match gives null.
        val list: List<DevicesBean> = DeviceCache.getAllDevicesDis()
        var aDevice: DevicesBean? = null
        for (devicesBean in list) {
            if (deviceID == devicesBean.id.toString()) {
                aDevice = devicesBean
                break
            }
        }
        return aDevice
    }

    /**
     * 设备是否离线
     * 如果在离线就不作下处理
     *
     * @return
     */
    fun checkDeviceHasLine(): Boolean {
        // Uses the same rule as the single mode dialog: only a cached device whose state reads "0"
        // blocks the action, so a device missing from the cache counts as online and returns true.
        val device = getDevice(mView.getIntentPutDevice()?.getId().toString())
        if ("0" == device?.getOnlineState().toString()) {
            StandToastUtil.showNewMsg(mContext.getString(R.string.current_network_offline))
            return false
        }
        return true
    }

    /**
     * 打开手机蓝牙扫描 开启手机蓝牙尝试
     */
    fun openPhoneBluetoothScan() {
        // Returns without doing anything when the phone has no Bluetooth adapter.
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return
        if (adapter.isEnabled) { // 手机蓝牙是否开启？
            val lanyaDialog = LanyaDialog()
            lanyaDialog.show(mView.getSuperFragmentManager(), "")
            // The callback is attached after show(); it only forwards the dialog's event to the
            // view as a BLE connect request.
            lanyaDialog.setLanyaCallBack(LanyaDialog.LanyaCallBack {
                mView.callbackDeviceConnectBle()
            })
        } else {
            val enabler = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            // Request code 5001 tags the result of the system prompt that asks the user to enable
            // Bluetooth.
            startActivityForResult(enabler, 5001)
        }
    }
    /**
     * 修改设备名称
     */
    fun editDeviceName() {
        val reDeviceNameDialog = ReDeviceNameDialog()
        reDeviceNameDialog.setParameter(mView.getIntentPutDevice()?.deviceName, mView.getIntentPutDevice()?.getId().toString())
        // A null name from the dialog is ignored, so the view is only told about a non-null new
        // name.
        reDeviceNameDialog.setCallBack({
            deviceName: String? ->
            deviceName?.let { mView.callbackEditName(it) }
        })
        reDeviceNameDialog.show(mView.getSuperFragmentManager(),"")
    }
    /**
     * 检查定位和蓝牙权限
     */
    fun permission(onResponse:(pass:Boolean)-> Unit) {
        // On denial the caller gets false first, then a toast is shown and the system location
        // settings open; FLAG_ACTIVITY_NEW_TASK allows that start even when mContext is not an
        // Activity.
        PermissionHelper.fineLocationAndBt(mContext, object : PermissionHelper.RequestPermission {
            override fun onRequestPermissionSuccess() {
                onResponse(true)
            }

            override fun onRequestPermissionFailure() {
                onResponse(false)
                ToastUtil.show(R.string.location_permission_obtain_error)
                val intent = Intent()
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mContext.startActivity(intent)
            }
        })
    }

    fun showUnBindDeviceForOrg(){
           // Only the positive button calls unBindDevice with the current device id string; the
           // negative button just closes the dialog.
           AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.tips))
                .setMessage(mContext.getString(R.string.sure_to_unbind))
                .setPositiveButton(mContext.getString(R.string.ensure)
                ) { dialog, which -> unBindDevice(mView.getIntentPutDevice()?.getId().toString()) }
                .setNegativeButton(mContext.getString(R.string.cancel)) { dialog, which ->

                }.create().show()
    }

    /**
     * 解除绑定设备
     */
     private fun unBindDevice(device_id: String) {
        val observable: Observable<AddDeviceResult> = HttpUtil.device().unbind(device_id)
        mView.showLoadView()
        // get reports response.ret and reports false for a null response; over(false) also reports
        // false, so the view always gets a result and the loader is hidden on both paths.
        Request.request(observable, "解除绑定听学机", object : Result<AddDeviceResult>() {
            override fun get(response: AddDeviceResult?) {
                if (response != null) {
                    mView.responseUnBind(response.ret)
                } else {
                    mView.responseUnBind(false)
                }
                mView.hideLoadView()
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.responseUnBind(false)
                    mView.hideLoadView()
                }
            }
        })
    }

    /**
     * 设置音量调节
     */
    fun regulateNetSeekBar(seekBar: IndicatorSeekBar) {
        // Each listener keeps its own start, the progress when the touch began. While the user
        // drags and canOperate refuses the device's task list, the bar snaps back to start; for
        // example, a drag from 30 to 60 that is blocked returns to 30.
        seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            var start = 0
            override fun onSeeking(seekParams: SeekParams) {
                if (seekParams.fromUser) {
                    if (!MqttUtils.canOperate(mView.getIntentPutDevice()?.getTaskList(), true)) {
                        seekBar.setProgress(start)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                start = seekBar.progress
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                // operateTask receives the send action; if it returns false with a task list
                // present, the bar reverts to start, and if there is no task list the network
                // volume is sent directly. The !! throws if the view has no device.
                if (!MqttUtils.operateTask(mView.getIntentPutDevice()?.getTaskList(), { Speaker.with(mView.getIntentPutDevice()!!).setNetVol(seekBar.progress) })) {
                    if (mView?.getIntentPutDevice()?.getTaskList() != null) {
                        seekBar.setProgress(start)
                    } else {
                        Speaker.with(mView.getIntentPutDevice()!!).setNetVol(seekBar.progress)
                    }
                }
            }
        })
    }
    /**
     * 设置音量调节
     */
    fun regulateAuxSeekBar(seekBar: IndicatorSeekBar) {
        // Same flow as the network volume bar, except that the value is sent with setAuxVol.
        seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            var start = 0
            override fun onSeeking(seekParams: SeekParams) {
                if (seekParams.fromUser) {
                    if (!MqttUtils.canOperate(mView.getIntentPutDevice()?.getTaskList(), true)) {
                        seekBar.setProgress(start)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                start = seekBar.progress
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                if (!MqttUtils.operateTask(mView.getIntentPutDevice()?.getTaskList(), { Speaker.with(mView.getIntentPutDevice()!!).setAuxVol(seekBar.progress) })) {
                    if (mView?.getIntentPutDevice()?.getTaskList() != null) {
                        seekBar.setProgress(start)
                    } else {
                        Speaker.with(mView.getIntentPutDevice()!!).setAuxVol(seekBar.progress)
                    }
                }
            }
        })
    }
    /**
     * 设置音量调节
     */
    fun regulateBleSeekBar(seekBar: IndicatorSeekBar) {
        // Same flow as the network volume bar, except that the value is sent with setBlueVol.
        seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            var start = 0
            override fun onSeeking(seekParams: SeekParams) {
                if (seekParams.fromUser) {
                    if (!MqttUtils.canOperate(mView.getIntentPutDevice()?.getTaskList(), true)) {
                        seekBar.setProgress(start)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                start = seekBar.progress
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                if (!MqttUtils.operateTask(mView.getIntentPutDevice()?.getTaskList(), { Speaker.with(mView.getIntentPutDevice()!!).setBlueVol(seekBar.progress) })) {
                    if (mView?.getIntentPutDevice()?.getTaskList() != null) {
                        seekBar.setProgress(start)
                    } else {
                        Speaker.with(mView.getIntentPutDevice()!!).setBlueVol(seekBar.progress)
                    }
                }
            }
        })
    }


    /**
     * Drops reports whose mac differs from the current device's, including every report when the
     * screen has no device and the report carries a MAC.
     */
    private val sysStatusObserver = Observer<GetAudioStatusResultBean> {
        if (mView.getIntentPutDevice()?.getMac() != it.mac) {
            return@Observer
        }
        mView.activeBackDeviceSysData(it)
    }

    /**
     * Uses the same MAC filter and the same view callback as the system status observer, so
     * Bluetooth status reports reach the view in the same way.
     */
    private val bluetoothStatusObserver = Observer<GetAudioStatusResultBean> {
        if (mView.getIntentPutDevice()?.getMac() != it.mac) {
            return@Observer
        }
        mView.activeBackDeviceSysData(it)
    }

    private val volumeObserver = Observer<UpdateVol> {
        if (mView.getIntentPutDevice()?.getMac() != it.mac) {
            return@Observer
        }
        mView.activeBackListenSeekVolume(it)
    }
    
    /**
     * 用于同步4G麦频率到UI
     */
    private val wirelessDataObserver = Observer<New4GSpeakerCodeBean> {
        // The parsed command's type selects the update: "05" fills both channel numbers, "03"
        // updates one channel, and "00" sets both connection labels, where "01" means connected. A
        // null parse result matches no branch and changes nothing.
        val commandCodeBean = EscapeBaseUtil().parse4GSpeakerCommandCode(it.command)
        Log.d("show_lg10_code_dd", "$commandCodeBean")
        when (commandCodeBean?.type) {
            "05" -> {
                mView.getShowMCAChannelView()?.setText("${EscapeBaseUtil().hexToDecimal(commandCodeBean.codeA)}")
                mView.getShowMCBChannelView()?.setText("${EscapeBaseUtil().hexToDecimal(commandCodeBean.codeB)}")

                /**
                 * 首次收到4G麦频率后，延时请求听学机频率
                 */
                if (mIsFirst) {
                    // Looper.myLooper()!! requires this callback to run on a thread with a Looper;
                    // the request is posted 1000 ms later on that thread.
                    Handler(Looper.myLooper()!!).postDelayed({
                        request4GListenBoxFrequency("bec181000000000d")
                    }, 1000)
                    mIsFirst = false
                }
            }
            "03" -> {
                // In a "03" report codeA picks the channel: if it converts to 0 the value of codeB
                // goes to channel A, and any other value sends it to channel B.
                if (EscapeBaseUtil().hexToDecimal(commandCodeBean.codeA) == 0) {
                    mView.getShowMCAChannelView()?.setText("${EscapeBaseUtil().hexToDecimal(commandCodeBean.codeB)}")
                } else {
                    mView.getShowMCBChannelView()?.setText("${EscapeBaseUtil().hexToDecimal(commandCodeBean.codeB)}")
                }
            }
            "00" ->{
                initMcViewConnectType(mView.getShowMCAChannelStatusView(),commandCodeBean.codeA=="01")
                initMcViewConnectType(mView.getShowMCBChannelStatusView(),commandCodeBean.codeB=="01")
            }
        }
    }

    /**
     * 用于同步4GS麦状态和频率到UI
     */
    private val wireless4GSDataObserver = Observer<New4GSSpeakerCodeBean> {
        // A null command is parsed as an empty string. State "10" counts as connected, and only
        // then is that channel's frequency text replaced, so a disconnected channel keeps its
        // previous number.
        val commandCodeBean = EscapeBaseUtil().parse4GSSpeakerCommandCode(it.command ?: "")
        Log.d("show_lg10_code_dd", "$commandCodeBean")
        mView.getShowMCAChannelStatusView()?.run {
            initMcViewConnectType(this, commandCodeBean.channelAState == "10")
        }
        if (commandCodeBean.channelAState=="10")
            mView.getShowMCAChannelView()?.setText(commandCodeBean.channelAFrequency)

        mView.getShowMCBChannelStatusView()?.run {
            initMcViewConnectType(this, commandCodeBean.channelBState == "10")
        }
        if (commandCodeBean.channelBState=="10")
            mView.getShowMCBChannelView()?.setText(commandCodeBean.channelBFrequency)
    }

    /**
     * 用于同步4GS音源模式到UI
     */
    private val soundModeObserver = Observer<New4GSSoundModeBean> {
        // A missing mode is passed as 0; ret is forwarded as received.
        mView.soundModeResult(it.ret, it.mode ?: 0)
    }

    /**
     * 用于同步4GS蓝牙信息到UI
     */
    private var mBluetooth4GSBean: New4GSBtInfoBean? = null
    private val btInfoObserver = Observer<New4GSBtInfoBean> {
        mBluetooth4GSBean = it
        // Missing fields fall back to false, empty name and password, and "disconnected", so the
        // view never gets nulls.
        mView.btInfoResult(
            it.ret ?: false, it.name ?: "", it.password
                ?: "", it.btState ?: "disconnected"
        )
    }

    /**
     * 初始化系统信息等状态的观察者
     */
    fun initSystemObserver() {
        // Registers all seven observers without a lifecycle owner; they stay active until
        // removeSystemObserver runs, and until then they keep referencing this presenter and its
        // view.
        Speaker.observed("/status/sys", GetAudioStatusResultBean::class.java)
            .observeForever(sysStatusObserver)
        Speaker.observed("/status/bluetooth", GetAudioStatusResultBean::class.java)
            .observeForever(bluetoothStatusObserver)
        Speaker.observed("/status/vol", UpdateVol::class.java)
            .observeForever(volumeObserver)
        // 4G麦频率监听设置
        Speaker.observed("/status/wireless/microphone", New4GSpeakerCodeBean::class.java)
            .observeForever(wirelessDataObserver)

        // 4GS麦状态和频率监听设置
        Speaker.observed("/status/microphone/get", New4GSSpeakerCodeBean::class.java)
            .observeForever(wireless4GSDataObserver)

        // 4GS音源模式监听设置
        Speaker.observed("/status/sound", New4GSSoundModeBean::class.java)
            .observeForever(soundModeObserver)

        // 4GS蓝牙状态监听
        Speaker.observed("/status/buletooth", New4GSBtInfoBean::class.java)
            .observeForever(btInfoObserver)
    }

    /**
     * 移除系统信息等状态的观察者
     */
    fun removeSystemObserver() {
        // Each removal must look up the same topic string and bean class that initSystemObserver
        // used. "/status/bluetooth" and "/status/buletooth" are separate topics with separate
        // observers, so both must stay as written.
        Speaker.observed("/status/sys", GetAudioStatusResultBean::class.java)
            .removeObserver(sysStatusObserver)
        Speaker.observed("/status/bluetooth", GetAudioStatusResultBean::class.java)
            .removeObserver(bluetoothStatusObserver)
        Speaker.observed("/status/vol", UpdateVol::class.java)
            .removeObserver(volumeObserver)
        Speaker.observed("/status/wireless/microphone", New4GSpeakerCodeBean::class.java)
            .removeObserver(wirelessDataObserver)
        Speaker.observed("/status/microphone/get", New4GSSpeakerCodeBean::class.java)
            .removeObserver(wireless4GSDataObserver)
        //4GS监听解绑
        Speaker.observed("/status/sound", New4GSSoundModeBean::class.java)
            .removeObserver(soundModeObserver)
        Speaker.observed("/status/buletooth", New4GSBtInfoBean::class.java)
            .removeObserver(btInfoObserver)
    }

    /**
     * 主动请求4G听学机接收器S32 & Sub32工作频率
     */
    fun request4GListenBoxFrequency(code:String) {
        // Only type "HL-BOX-B004" passes. The target key joins MAC and model with an underscore,
        // for example MAC "AA" and model "M1" give "AA_M1", and code is sent unchanged.
        if (mView.getIntentPutDevice()==null||mView.getIntentPutDevice()?.getDevice_type()!="HL-BOX-B004"){
            Log.d("show_lg10_control_code", "this device is not 4G speaker or is null")
            return
        }
        Speaker.with(mView.getIntentPutDevice()!!)
            .obtain4GListenBoxFrequency("${mView.getIntentPutDevice()?.getMac()}_${mView.getIntentPutDevice()?.getDeviceModel()}",code)
    }

    /**
     * 主动请求4GS听学机接收器S32 & Sub32工作频率
     */
    fun request4GSListenBoxFrequency() {
        // Only the exact type "HL-BOX-B004S" passes, so a plain B004 device is rejected here, just
        // as a B004S device is rejected by the 4G request.
        if (mView.getIntentPutDevice()==null||mView.getIntentPutDevice()?.getDevice_type()!="HL-BOX-B004S"){
            Log.d("show_lg10_control_code", "this device is not 4GS speaker or is null")
            return
        }
        Speaker.with(mView.getIntentPutDevice()!!)
            .obtain4GSListenBoxFrequency("${mView.getIntentPutDevice()?.getMac()}_${mView.getIntentPutDevice()?.getDeviceModel()}")
    }

    /**
     * 主动请求4GS听学机音源模式
     */
    fun request4GSSoundMode() {
        // Same B004S check and MAC_model key as the frequency request; the reply arrives through
        // soundModeObserver.
        if (mView.getIntentPutDevice()==null||mView.getIntentPutDevice()?.getDevice_type()!="HL-BOX-B004S"){
            Log.d("show_lg10_control_code", "this device is not 4GS speaker or is null")
            return
        }
        Speaker.with(mView.getIntentPutDevice()!!)
            .obtain4GSSoundMode("${mView.getIntentPutDevice()?.getMac()}_${mView.getIntentPutDevice()?.getDeviceModel()}")
    }

    /**
     * 主动请求4GS听学机蓝牙信息
     */
    fun request4GSBTInfo() {
        // Same B004S check; the reply arrives on the "/status/buletooth" topic and is handled by
        // btInfoObserver.
        if (mView.getIntentPutDevice()==null||mView.getIntentPutDevice()?.getDevice_type()!="HL-BOX-B004S"){
            Log.d("show_lg10_control_code", "this device is not 4GS speaker or is null")
            return
        }
        Speaker.with(mView.getIntentPutDevice()!!)
            .obtain4GSBTInfo("${mView.getIntentPutDevice()?.getMac()}_${mView.getIntentPutDevice()?.getDeviceModel()}")
    }

    /**
     * dialog修改蓝牙名称
     *
     * @param btName
     */
    fun dialogChangeBluetoothName(btName: String,changeNameResult:(btName:String)->Unit) {
        // The dialog opens with the current name; the input filter allows English letters and
        // digits up to 30 characters.
        mContext.singleInputDialogOther(
            mContext.resources.getString(R.string.change_bluetooth_name),
            mContext.resources.getString(R.string.just_input_english_and_number),
            btName,
            8,
            {
                InputFilterUtils.setEditTextInfoStringEnNumber(it, 30, true)
            },
            { msg ->
                if (msg.isNotEmpty()) {
                    // Empty input is ignored. Otherwise the caller's callback runs first, and then
                    // the rename request is sent.
                    changeNameResult.invoke(msg)
                    requestChangeBluetoothName(msg)
                }
            })
    }

    /**
     * 请求修改蓝牙名称
     */
    fun requestChangeBluetoothName(btName: String) {
        // Sends the rename only for a B004S device; for any other type or no device it does
        // nothing.
        if (mView.getIntentPutDevice()!=null&&mView.getIntentPutDevice()?.getDevice_type()=="HL-BOX-B004S")
            Speaker.with(mView.getIntentPutDevice()!!).change4GSBTName(btName)
    }

    /**
     * 初始化麦设备连接状态
     * @param view 麦信息
     * @param type 麦连接状态（true：已连接 false：未连接）
     */
    fun initMcViewConnectType(view: TextView, type: Boolean) {
        // Connected shows white text on the connected background; disconnected shows red text on
        // the disconnected background.
        if (type) {
            view.text = mContext.getString(R.string.connected)
            view.setTextColor(Color.WHITE)
            view.setBackgroundResource(R.drawable.bg_device_set_mc_connect_y)
        } else {
            view.text = mContext.getString(R.string.disconnect)
            view.setTextColor(Color.rgb(0xe0, 0x20, 0x20))
            view.setBackgroundResource(R.drawable.bg_device_set_mc_connect_n)
        }
    }

    /**
     * 显示4g频率选择对话框
     */
    fun showSetting4GAisleDialog(){
        val dialog = Setting4GChannelDialog(mContext)
        dialog.setCallback(object : Setting4GChannelDialog.OnSubmitCallback {
            override fun submit(date: String?) {
                Log.d("show_lg10_code", "showSetting4GAisleDialog: $date")
                // A null submission is turned into an empty string. Whatever was entered then goes
                // through the B004 type check in request4GListenBoxFrequency as the raw command
                // code, and the dialog is dismissed after the request.
                request4GListenBoxFrequency(date ?: "")
                dialog.dismiss()
            }
        })
        dialog.show()
    }
}
