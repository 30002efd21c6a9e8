/*
 * Shows and edits the settings of one speaker passed in through the launching intent under the key
 * "device", combining a one-time server fetch with live status pushes. initView creates the
 * Speaker.Control, wires every click and seek handler, subscribes to three status topics, asks the
 * speaker to report its status, and asks DeviceInfoPresenter for the system info that arrives in
 * responseDeviceSysInfo. Which panels show depends on the device model or, failing a listed model,
 * the device type, and showDeviceSettingMode applies that choice after the click handlers are
 * wired and again after server data arrives. Pushed status, filtered by MAC, keeps the mode
 * buttons, volume bars, network and Bluetooth indicators current. User actions are sent through
 * the control after an offline check against the cached device list, and unbinding finishes the
 * screen once the cache has refreshed.
 */
package com.xa.heard.device.setting

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.device.dialog.LanyaDialog
import com.xa.heard.device.dialog.ReDeviceNameDialog
import com.xa.heard.device.dialog.SingleModelDialog
import com.xa.heard.device.play.FlowPayActivity
import com.xa.heard.device.widget.TextImageView
import com.xa.heard.eventbus.UpdateVol
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetAudioStatusResultBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.presenter.newpresenter.DeviceInfoPresenter
import com.xa.heard.ui.listenbox.activity.ListenBoxSettingActivity
import com.xa.heard.ui.listenbox.activity.Loudspeaker4GNetWorkSetting
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.view.newview.DeviceInfoView
import com.xa.heard.widget.EmptyLayout
import com.xa.heard.widget.TitleBar
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 听声宝设置
 */
class DeviceSettingActivity : AActivity(), EmptyLayout.EmptyRetry, DeviceInfoView {
    /**
     * Assigned in initView only when the intent carries a device, before onListen wires the
     * handlers that call it, so every handler sees it initialised.
     */
    lateinit var control: Speaker.Control
    private val white = "#FFFFFF"
    private val grey = "#999999"
    /**
     * Mirrors the Bluetooth toggle icon; written by showDeviceInfo, bleType and the toggle click,
     * and sent to the device on each toggle.
     */
    private var bluetoothState = false

    /**
     * Set to true only by the B004, B004S, B002/B003, 001 and mtk branches of
     * showDeviceSettingMode; the network row does nothing while it stays false.
     */
    private var networkState = false

    /**
     * Current name handed to the rename dialog; the dialog callback updates it so a second rename
     * starts from the newest name.
     */
    private var dvName = ""
    /**
     * Assigned only in responseDeviceSysInfo; the device-info row checks isInitialized before
     * reading it.
     */
    lateinit var deviceInfo: DeviceInfoResponse
    /**
     * Created in initView after onListen has run, so handlers that use it read it when clicked,
     * not when registered.
     */
    private var mDeviceInfoPresenter: DeviceInfoPresenter? = null

    /**
     * Reads the "device" extra on each call; returns null when the activity was started without
     * one.
     */
    fun getDevice(): DevicesBean? {
        return intent.getParcelableExtra("device")
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_device_setting)
        findViewById<TitleBar>(R.id.title_bar).setTitle(getString(R.string.listening_setting))
        findViewById<TitleBar>(R.id.title_bar).setLeftClickBack(true)
        findViewById<TitleBar>(R.id.title_bar).setLeftImage(R.drawable.btn_black_return)

        // Without a device only a tip is shown: no handlers, observers, status request or server
        // request are set up.
        if (getDevice() != null) {
            // Must come before onListen and the observers, which both use control.
            control = Speaker.with(getDevice()!!)
            onListen()
            initObserver()
            // Asks the speaker to publish its status; the reply reaches sysStatusObserver, which
            // initObserver registered just above.
            Speaker.with(getDevice()!!).getSpeakerStatus() //主动触发更新
            // A listed model wins over the type: model "mtk" selects the mtk layout, while a model
            // outside the list with type "IP" selects the IP layout. A listed model other than
            // "mtk" has no branch in showDeviceSettingMode, so the layout stays as inflated.
            var type = getDevice()?.getDeviceModel()
            if (type == "mtk" || type == "XBW" || type == "QXT" || type == "XZY" || type == "RZ" || type == "XSS" || type == "YXP" || type == "YW") {
                showDeviceSettingMode(type ?: "")
            } else {
                showDeviceSettingMode(getDevice()?.getDevice_type() ?: "")
            }
            mDeviceInfoPresenter = DeviceInfoPresenter.newInstance(this)
            mDeviceInfoPresenter?.setmContext(this)
            // Requests every section ("all") for this device id; the answer arrives in
            // responseDeviceSysInfo.
            mDeviceInfoPresenter?.requestDeviceSysInfo(getDevice()?.getId().toString(), "all")
            // The loading dialog stays up until the presenter calls hideLoadView.
            showLoadView()
        } else {
            showTip(getString(R.string.device_info_error), false)
        }

    }

    @SuppressLint("SetTextI18n")
    fun showDeviceInfo(response: DeviceInfoResponse) {
        findViewById<TextView>(R.id.device_setting_name).text = response.getData()?.getDevice_name()
        findViewById<TextView>(R.id.device_setting_org).text =
            "所属组织：${response.getData()?.getOrg_name()}"
        // Online state "0" shows the offline text; any other value, null included, lets netType
        // set the text and icon from the network type.
        if ("0" == response.getData()?.getOnline_state()) {
            findViewById<TextView>(R.id.deviceNetworkText).text =
                getString(R.string.device_offline)
        } else {
            netType(response.getData()?.getNet_type() ?: "")
        }
        findViewById<TextView>(R.id.device_setting_dvinfo_text).text =
            "当前组织:${response.getData()?.getOrg_name()}"

        findViewById<TextView>(R.id.deviceMac).text = "MAC:${response.getData()?.getMac()}"
        // The Bluetooth pairing row is shown only for Bluetooth work mode on types other than
        // HL-BOX-001.
        if ("bluetooth" == response.getData()?.getWork_mod()) {
            if ("HL-BOX-001" != response.getData()?.getDevice_type()) {
                findViewById<RelativeLayout>(R.id.device_setting_lanya).visibility = View.VISIBLE
            }
        }
        // "voice" selects the voice button and "music" the music button; "amplify" runs
        // readSelect, and any other value, null included, runs reinforcementSelect.
        if ("voice" == response.data?.vocal_mode) {
            peoSelect()
        } else if ("music" == response.data?.vocal_mode) {
            musSelect()
        } else if ("amplify" == response.data?.vocal_mode) {
            readSelect()
        } else {
            reinforcementSelect()
        }
        // Bluetooth state "1" and "2" both count as on; every other value, null included, shows
        // the toggle off.
        if ("1" == response.data?.getBluetooth_state()) {
            bluetoothState = true
            findViewById<ImageView>(R.id.device_setting_001_icon).setImageResource(R.mipmap.btn_open)
        } else if ("2" == response.data?.getBluetooth_state()) {
            bluetoothState = true
            findViewById<ImageView>(R.id.device_setting_001_icon).setImageResource(R.mipmap.btn_open)
        } else {
            bluetoothState = false
            findViewById<ImageView>(R.id.device_setting_001_icon).setImageResource(R.mipmap.btn_off)
        }
        // The data-plan tip is visible only while the SIM is reported expired; its close button
        // only hides it again.
        findViewById<LinearLayout>(R.id.device_setting_tip).visibility =
            if (response.data.getSim_expired()) View.VISIBLE else View.GONE
        // Runs after the online/netType step, so for IP devices it overwrites that text: the IP
        // when present, otherwise the wired-network label.
        if ("IP" == response.data?.getDevice_type()) {
            if (response.data?.getDevice_ip() == null) {
                findViewById<TextView>(R.id.deviceNetworkText).text =
                    getString(R.string.wired_network)
            } else {
                findViewById<TextView>(R.id.deviceNetworkText).text = response.data?.getDevice_ip()
            }
        }
        // Same model-or-type choice as in initView, reapplied once the server fields have updated
        // the views.
        var type = getDevice()?.getDeviceModel()
        if (type == "mtk" || type == "XBW" || type == "QXT" || type == "XZY" || type == "RZ" || type == "XSS" || type == "YXP" || type == "YW") {
            showDeviceSettingMode(type ?: "")
        } else {
            showDeviceSettingMode(getDevice()?.getDevice_type() ?: "")
        }
    }

    /**
     * The when has no else, so an unmatched value leaves every view as it is. Only the mtk branch
     * shows device_setting_003_sound, which sysStatusObserver uses to decide between applying the
     * audio mode and filling the three volume bars.
     */
    private fun showDeviceSettingMode(device_type: String) {
        if (getDevice() == null) return
        when (device_type) {
            "hlbox" -> {
                findViewById<ImageView>(R.id.device_setting_title_bg).setImageResource(R.mipmap.bg_img_listenbox)
                findViewById<ConstraintLayout>(R.id.device_setting_mode_sound).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.device_setting_mode_mixing).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.device_setting_network_icon).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.device_external_ble).visibility = View.VISIBLE
            }
            "HL-BOX-F002" -> {
                findViewById<ImageView>(R.id.device_setting_title_bg).setImageResource(R.mipmap.bg_img_listenbox)
                findViewById<ConstraintLayout>(R.id.device_setting_mode_sound).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.device_setting_mode_mixing).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.device_setting_network_icon).visibility = View.GONE
            }
            "HL-BOX-B004" -> {
                // B004 and B004S share one label; both set networkState and are routed to the 4G
                // network screen by the network row.
                findViewById<TextView>(R.id.deviceType).text = "HL-BOX-B004(4G音箱)"
                networkState = true
            }
            "HL-BOX-B004S" -> {
                findViewById<TextView>(R.id.deviceType).text = "HL-BOX-B004(4G音箱)"
                networkState = true
            }
            "HL-BOX-B002", "HL-BOX-B003" -> {
                findViewById<TextView>(R.id.deviceType).text = "HL-BOX-001(二代)"
                networkState = true
            }
            "HL-BOX-001" -> {
                findViewById<RelativeLayout>(R.id.device_setting_mode_mixing).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.device_setting_001_lanya).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.deviceType).text = "HL-BOX-001(一代)"
                networkState = true
            }
            "A8R" -> {
                findViewById<ImageView>(R.id.device_setting_title_bg).setImageResource(R.mipmap.bg_img_rda)
                findViewById<ConstraintLayout>(R.id.device_setting_mode_sound).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.device_setting_mode_mixing).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.device_setting_network_icon).visibility = View.GONE
            }
            "IP" -> {
                findViewById<ImageView>(R.id.device_setting_title_bg).setImageResource(R.mipmap.bg_img_77)
                findViewById<ConstraintLayout>(R.id.device_setting_mode_sound).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.device_setting_mode_mixing).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.device_setting_network_icon).visibility = View.GONE
            }
            "t10" -> {
                findViewById<ImageView>(R.id.device_setting_title_bg).setImageResource(R.mipmap.bg_img_xiaoq)
                findViewById<ConstraintLayout>(R.id.device_setting_mode_sound).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.device_setting_mode_mixing).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.device_setting_network_icon).visibility = View.GONE
            }
            "mtk" -> {
                findViewById<TextView>(R.id.deviceType).text = "T-7203(三代)"
                networkState = true
                findViewById<ImageView>(R.id.device_setting_title_bg).setImageResource(R.mipmap.bg_img_3)
                findViewById<RelativeLayout>(R.id.device_setting_mode_mixing).visibility =
                    View.GONE
                findViewById<ConstraintLayout>(R.id.device_setting_mode_sound).visibility =
                    View.GONE
                findViewById<ConstraintLayout>(R.id.device_setting_003_sound).visibility =
                    View.VISIBLE
                findViewById<RelativeLayout>(R.id.device_setting_lanya).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.device_setting_001_lanya).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Handles full status pushes; reports whose MAC differs from this screen's device are ignored,
     * so one subscription can serve several speakers.
     */
    private val sysStatusObserver = Observer<GetAudioStatusResultBean> {
        if (getDevice()?.getMac() != it.mac) {
            return@Observer
        }
        // A null or empty bt field, or any value other than "connected", shows the unconnected
        // text.
        findViewById<TextView>(R.id.lanyaConnect).text =
            getString(
                if (!TextUtils.isEmpty(it.bt) && it.bt == "connected")
                    R.string.lanya_connect else R.string.lanya_unconnect
            )
        // Without the three-volume panel the reported audio mode drives the mode buttons; with it,
        // the net, AUX and Bluetooth volumes fill the three bars.
        if (findViewById<ConstraintLayout>(R.id.device_setting_003_sound).visibility != View.VISIBLE)
            onChangeModel(it.audio_mode)
        else initSeekerDates(it.net_volume, it.aux_volume, it.blue_volume)
        netType(it.networkMode ?: "")
        // netType only handles "LINE" and "WIFI", so for "LTE" this call sets the text and icon; a
        // null or empty signal counts as 0.
        if ("LTE" == it.networkMode) {
            show4GMobileSignal(if (!it.mobile_signal.isNullOrEmpty()) it.mobile_signal.toInt() else 0)
        }
        // Only "on" and "off" change the toggle; other values leave bluetoothState unchanged.
        bleType(it.bt ?: "")
    }

    /**
     * Updates only the Bluetooth connection text, with the same MAC filter as sysStatusObserver.
     */
    private val lanyaStatusObserver = Observer<GetAudioStatusResultBean> {
        if (getDevice()?.getMac() != it.mac) {
            return@Observer
        }
        findViewById<TextView>(R.id.lanyaConnect).text =
            getString(if (it.bt == "connected") R.string.lanya_connect else R.string.lanya_unconnect)
    }
    /**
     * -1 marks a volume that is absent from the push. Only the first present value in the order
     * Bluetooth, AUX, net is applied: blue -1, aux 30, net 50 sets only seek_mode2 to 30.
     */
    private val volumeObserver = Observer<UpdateVol> {
        if (getDevice()?.getMac() != it.mac) {
            return@Observer
        }
        if (it.blue_volume != -1) findViewById<IndicatorSeekBar>(R.id.seek_mode3).setProgress(it.blue_volume) else if (it.aux_volume != -1) findViewById<IndicatorSeekBar>(
            R.id.seek_mode2
        ).setProgress(it.aux_volume) else if (it.net_volume != -1) findViewById<IndicatorSeekBar>(
            R.id.seek_mode1
        ).setProgress(it.net_volume)
    }

    /**
     * Each topic is observed with this activity as owner, and each observer filters by MAC itself.
     */
    private fun initObserver() {
        Speaker.observed("/status/sys", GetAudioStatusResultBean::class.java)
            .observe(this, sysStatusObserver)
        Speaker.observed("/status/bluetooth", GetAudioStatusResultBean::class.java)
            .observe(this, lanyaStatusObserver)
        Speaker.observed("/status/vol", UpdateVol::class.java)
            .observe(this, volumeObserver)
    }

    /**
     * Label of the last single-source mode; unSingleSelect matches these exact strings to choose
     * the unchecked icon, so all three labels must stay identical in both places.
     */
    var singleModelText = "网络\n音频模式"
    /**
     * True only while onChangeModel runs, so singleSelect updates the buttons without sending the
     * reported mode back to the device.
     */
    private var applyingReportedModel = false
    private fun onListen() {
        // Opens the single-source mode picker; the chosen model is applied by singleSelect, which
        // also sends its code.
        findViewById<TextImageView>(R.id.singleMode).setOnClickListener {
            val dialog = SingleModelDialog()
            dialog.setCallBack(object : SingleModelDialog.CallBack {
                override fun selectModel(model: String) {
                    // Same offline test as checkIsUnLineState, written inline: only an online
                    // state of "0" in the cached device blocks the change.
                    if ("0" == getDevice(
                            getDevice()?.getId().toString()
                        )?.getOnlineState().toString()
                    ) {
                        StandToastUtil.showNewMsg(getString(R.string.current_network_offline))
                    } else {
                        singleSelect(model)
                    }
                }
            })
            dialog.show(supportFragmentManager, "")
        }

        findViewById<TextImageView>(R.id.auxMode).setOnClickListener {
            // Every mode and voice button returns early with a toast when the cached device is
            // offline.
            if (checkIsUnLineState()) return@setOnClickListener
            auxSelect()
            // Mode code 0 is AUX and 1 is Bluetooth, the same codes onChangeModel maps back to
            // auxSelect and bleSelect.
            control.switchAudioMode(0)
            findViewById<RelativeLayout>(R.id.device_setting_lanya).visibility = View.GONE
        }

        findViewById<TextImageView>(R.id.bleMode).setOnClickListener {
            if (checkIsUnLineState()) return@setOnClickListener
            bleSelect()
            control.switchAudioMode(1)
            findViewById<RelativeLayout>(R.id.device_setting_lanya).visibility = View.VISIBLE
        }
        // Sends voice code 1 and then calls readSelect; the reinforcement button below sends code
        // 2.
        findViewById<TextImageView>(R.id.readMode_004s).setOnClickListener {
            if (checkIsUnLineState()) return@setOnClickListener
            control.switch4GSVoice(1)
            readSelect()
        }
        findViewById<TextImageView>(R.id.reinforcementMode_004s).setOnClickListener {
            if (checkIsUnLineState()) return@setOnClickListener
            control.switch4GSVoice(2)
            reinforcementSelect()
        }
        findViewById<TextImageView>(R.id.musMode).setOnClickListener {
            if (checkIsUnLineState()) return@setOnClickListener
            // false selects the music setting and true the voice setting, matching the "music" and
            // "voice" values read in showDeviceInfo.
            control.openPersonVoice(false)
            musSelect()
        }
        findViewById<TextImageView>(R.id.peoMode).setOnClickListener {
            if (checkIsUnLineState()) return@setOnClickListener
            control.openPersonVoice(true)
            peoSelect()
        }
        findViewById<RelativeLayout>(R.id.device_setting_lanya).setOnClickListener {
            // Without a Bluetooth adapter the click does nothing.
            val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return@setOnClickListener
            // With Bluetooth enabled the pairing dialog opens and its callback marks the device
            // connected; otherwise the system is asked to enable Bluetooth under request code
            // 5001.
            if (mBluetoothAdapter.isEnabled) {
                val lanyaDialog = LanyaDialog()
                lanyaDialog.show(supportFragmentManager, "")
                lanyaDialog.setLanyaCallBack { findViewById<TextView>(R.id.lanyaConnect).text = getString(R.string.lanya_connect) }
            } else startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 5001)
        }
        //蓝牙开关
        findViewById<ImageView>(R.id.device_setting_001_icon).setOnClickListener {
            // The icon and flag flip before the command is sent; a later status push with "on" or
            // "off" overwrites them through bleType.
            if (bluetoothState) {
                findViewById<ImageView>(R.id.device_setting_001_icon).setImageResource(R.mipmap.btn_off)
                bluetoothState = false
            } else {
                findViewById<ImageView>(R.id.device_setting_001_icon).setImageResource(R.mipmap.btn_open)
                bluetoothState = true
            }
            // Sends the new state, not the old one, because the flag was flipped just above.
            control.openBluetooth(bluetoothState)

        }
        // Passes the current organisation name together with the device name and id as strings to
        // the payment screen.
        findViewById<TextView>(R.id.device_setting_pay).setOnClickListener {
            val intent = Intent(this, FlowPayActivity::class.java)
            intent.putExtra("orgName", User.currentOrg().orgName)
            intent.putExtra("DeviceName", getDevice()?.getDeviceName())
            intent.putExtra("DeviceId", getDevice()?.getId().toString())
            startActivity(intent)
        }

        // Taken from the intent device when handlers are wired; a null name becomes the text
        // "null".
        dvName = getDevice()?.getDeviceName().toString()
        findViewById<ImageView>(R.id.device_setting_editname).setOnClickListener {
            val dialog = ReDeviceNameDialog()
            dialog.setParameter(dvName, getDevice()?.getId().toString())
            // A null result from the dialog leaves both the name text and dvName unchanged.
            dialog.setCallBack {
                if (it != null) {
                    dialog.requireActivity().findViewById<TextView>(R.id.device_setting_name).text = it
                    dvName = it
                }
            }
            dialog.show(supportFragmentManager, "")
        }
        findViewById<RelativeLayout>(R.id.device_setting_network).setOnClickListener {
            // Does nothing unless networkState was set, and also when the presenter reports no
            // permission.
            if (networkState) {
                if (mDeviceInfoPresenter?.permission()!!) {
                    // Routing uses device_type rather than the model: B004 and B004S open the 4G
                    // screen, every other type opens the general network screen.
                    if (getDevice()?.getDevice_type() == "HL-BOX-B004" || getDevice()?.getDevice_type() == "HL-BOX-B004S") {
                        AnkoInternals.internalStartActivity(
                            this,
                            Loudspeaker4GNetWorkSetting::class.java, arrayOf(
                                Pair("device", getDevice())
                            )
                        )
                    } else {
                        AnkoInternals.internalStartActivity(
                            this,
                            DeviceSettingNetworkActivity::class.java, arrayOf(
                                Pair("device", getDevice())
                            )
                        )
                    }

                }
            }
        }
        findViewById<RelativeLayout>(R.id.device_setting_wareinfo).setOnClickListener {
            AnkoInternals.internalStartActivity(
                this,
                DeviceHardInfoActivity::class.java, arrayOf(
                    Pair("device", getDevice())
                )
            )
        }
        findViewById<RelativeLayout>(R.id.device_setting_deviceinfo).setOnClickListener {
            // Needs the server response and a non-empty MAC from it; before the response arrives,
            // or with a blank MAC, only a toast is shown.
            if (::deviceInfo.isInitialized && !deviceInfo.getData()?.getMac().isNullOrEmpty()) {
                AnkoInternals.internalStartActivity(
                    this,
                    DeviceInfoActivity::class.java, arrayOf(
                        Pair("Mac", deviceInfo.getData()?.getMac().toString()),
                        Pair("device_id", deviceInfo.getData()?.getId().toString()),
                        Pair("NowClass", "DeviceSettingActivity")
                    )
                )
            } else {
                StandToastUtil.showMsg(getString(R.string.not_find_mac))
            }
        }
        findViewById<RelativeLayout>(R.id.device_external_ble).setOnClickListener {
            // Sets the device name in the bean returned by getDevice from the on-screen name
            // before the bean is passed to the next screen.
            getDevice()?.deviceName =
                findViewById<TextView>(R.id.device_setting_name).text.toString()
            // Passes the whole org text, including the prefix that showDeviceInfo writes before
            // the organisation name.
            val org_name = findViewById<TextView>(R.id.device_setting_org).text.toString()
            AnkoInternals.internalStartActivity(
                this,
                ListenBoxSettingActivity::class.java, arrayOf(
                    Pair("device", getDevice()),
                    Pair("org_name", org_name)
                )
            )
        }

        //解绑
        findViewById<TextView>(R.id.device_setting_unbind).setOnClickListener {
            // The unbind request is sent only from the positive button; its outcome arrives in
            // responseUnBind.
            val builder = AlertDialog.Builder(mContext)
            builder.setTitle(getString(R.string.tips))
            builder.setMessage(getString(R.string.sure_to_unbind))
            builder.setPositiveButton(getString(R.string.ensure)) { _, _ ->
                mDeviceInfoPresenter?.unBindDevice(getDevice()?.getId().toString())
            }
            builder.setNegativeButton(getString(R.string.cancel)) { _, _ ->
            }
            builder.create().show()
        }

        //流量到期关闭提示
        findViewById<ImageView>(R.id.device_setting_pay_close).setOnClickListener {
            findViewById<LinearLayout>(R.id.device_setting_tip).visibility = View.GONE
        }
        // The same pattern drives all three bars: start keeps the value at touch start, and the
        // bar snaps back to it while the device is busy.
        findViewById<IndicatorSeekBar>(R.id.seek_mode1).onSeekChangeListener =
            object : OnSeekChangeListener {
                var start = 0

                override fun onSeeking(seekParams: SeekParams) {
                    // Only user drags are reverted, so programmatic setProgress calls from the
                    // observers are never undone.
                    if (seekParams.fromUser && !MqttUtils.canOperate(getDevice()?.getTaskList(), true)) {
                        findViewById<IndicatorSeekBar>(R.id.seek_mode1)?.setProgress(start)
                    }
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                    start = findViewById<IndicatorSeekBar>(R.id.seek_mode1).getProgress()
                }

                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                    // The lambda given to operateTask sends the net volume. When operateTask
                    // returns true nothing else runs; when it returns false with a task list, the
                    // bar reverts to start; with no task list, the volume is sent directly.
                    if (MqttUtils.operateTask(getDevice()?.getTaskList()
                        ) {
                            Speaker.with(getDevice()!!).setNetVol(seekBar.progress)
                        }) {
                        return
                    } else if (getDevice()?.getTaskList() != null) {
                        findViewById<IndicatorSeekBar>(R.id.seek_mode1).setProgress(start)
                    } else {
                        Speaker.with(getDevice()!!).setNetVol(seekBar.progress)
                    }
                }
            }
        // AUX volume bar; same revert-and-send rules as the net bar, calling setAuxVol.
        findViewById<IndicatorSeekBar>(R.id.seek_mode2).onSeekChangeListener =
            object : OnSeekChangeListener {
                var start = 0

                override fun onSeeking(seekParams: SeekParams) {
                    if (seekParams.fromUser && !MqttUtils.canOperate(getDevice()?.getTaskList(), true)) {
                        findViewById<IndicatorSeekBar>(R.id.seek_mode2)?.setProgress(start)
                    }
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                    start = findViewById<IndicatorSeekBar>(R.id.seek_mode2).getProgress()
                }

                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                    if (MqttUtils.operateTask(getDevice()?.getTaskList()
                        ) {
                            Speaker.with(getDevice()!!).setAuxVol(seekBar.progress)
                        }) {
                        return
                    } else if (getDevice()?.getTaskList() != null) {
                        findViewById<IndicatorSeekBar>(R.id.seek_mode2).setProgress(start)
                    } else {
                        Speaker.with(getDevice()!!).setAuxVol(seekBar.progress)
                    }
                }
            }
        // Bluetooth volume bar; same revert-and-send rules as the net bar, calling setBlueVol.
        findViewById<IndicatorSeekBar>(R.id.seek_mode3).onSeekChangeListener =
            object : OnSeekChangeListener {
                var start = 0

                override fun onSeeking(seekParams: SeekParams) {
                    if (seekParams.fromUser && !MqttUtils.canOperate(getDevice()?.getTaskList(), true)) {
                        findViewById<IndicatorSeekBar>(R.id.seek_mode3)?.setProgress(start)
                    }
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                    start = findViewById<IndicatorSeekBar>(R.id.seek_mode3).getProgress()
                }


                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                    if (MqttUtils.operateTask(getDevice()?.getTaskList()
                        ) {
                            Speaker.with(getDevice()!!).setBlueVol(seekBar.progress)
                        }) {
                        return
                    } else if (getDevice()?.getTaskList() != null) {
                        findViewById<IndicatorSeekBar>(R.id.seek_mode3).setProgress(start)
                    } else {
                        Speaker.with(getDevice()!!).setBlueVol(seekBar.progress)
                    }
                }
            }
    }

    /**
     * Applies one of the single-source modes and sends its code (2, 3 or 4), unless it is only
     * mirroring a mode the device reported. An unknown model
     * sends nothing but still marks the single button as selected and clears the AUX and Bluetooth
     * buttons.
     */
    fun singleSelect(model: String) {
        when (model) {
            "onlyAux" -> {
                if (!applyingReportedModel) control.switchAudioMode(2)
                singleModelText = "AUX\n音频模式"
                findViewById<TextImageView>(R.id.singleMode).setCheck(R.mipmap.icon_single_aux)
                findViewById<RelativeLayout>(R.id.device_setting_lanya).visibility = View.GONE
            }
            "onlyNetwork" -> {
                if (!applyingReportedModel) control.switchAudioMode(3)
                singleModelText = "网络\n音频模式"
                findViewById<TextImageView>(R.id.singleMode).setCheck(R.mipmap.icon_single_wangluo)
                findViewById<RelativeLayout>(R.id.device_setting_lanya).visibility = View.GONE
            }
            "onlyBluetooth" -> {
                if (!applyingReportedModel) control.switchAudioMode(4)
                singleModelText = "蓝牙\n音频模式"
                findViewById<TextImageView>(R.id.singleMode).setCheck(R.mipmap.icon_single_lanya)
                findViewById<RelativeLayout>(R.id.device_setting_lanya).visibility = View.VISIBLE
            }
        }
        // Runs for every model, so an unknown model keeps the previous label but still marks the
        // single button selected.
        findViewById<TextImageView>(R.id.singleMode).setText(singleModelText)
        findViewById<ImageView>(R.id.singleModeIcon).setImageResource(R.mipmap.but_sel)

        findViewById<TextImageView>(R.id.bleMode).setUnCheck(R.mipmap.icon_lanya_def)
        findViewById<TextImageView>(R.id.auxMode).setUnCheck(R.mipmap.icon_aux_del)

    }

    /**
     * Uses the last label to pick the matching unchecked icon; a label outside the three known
     * ones leaves the icon as it is, and the radio mark is cleared in every case.
     */
    private fun unSingleSelect() {
        when (singleModelText) {
            "蓝牙\n音频模式" -> findViewById<TextImageView>(R.id.singleMode).setUnCheck(R.mipmap.icon_single_lanya_nor)
            "网络\n音频模式" -> findViewById<TextImageView>(R.id.singleMode).setUnCheck(R.mipmap.icon_single_wangluo_nor)
            "AUX\n音频模式" -> findViewById<TextImageView>(R.id.singleMode).setUnCheck(R.mipmap.icon_single_aux_nor)
        }
        findViewById<ImageView>(R.id.singleModeIcon).setImageResource(R.mipmap.but_nor)
    }

    /**
     * Only changes buttons; the AUX click handler sends mode 0 itself, so a reported mode 0 is
     * never echoed back.
     */
    private fun auxSelect() {
        findViewById<TextImageView>(R.id.auxMode).setCheck(R.mipmap.icon_aux_sel)
        findViewById<TextImageView>(R.id.bleMode).setUnCheck(R.mipmap.icon_lanya_def)
        unSingleSelect()
    }

    private fun bleSelect() {
        findViewById<TextImageView>(R.id.bleMode).setCheck(R.mipmap.icon_lanya_sel)
        findViewById<TextImageView>(R.id.auxMode).setUnCheck(R.mipmap.icon_aux_del)
        unSingleSelect()
    }

    private fun musSelect() {
        findViewById<TextImageView>(R.id.musMode).setCheck(R.mipmap.icon_mus_sel)
        findViewById<TextImageView>(R.id.peoMode).setUnCheck(R.mipmap.icon_peo_def)
    }

    private fun peoSelect() {
        findViewById<TextImageView>(R.id.peoMode).setCheck(R.mipmap.icon_peo_sel)
        findViewById<TextImageView>(R.id.musMode).setUnCheck(R.mipmap.icon_mus_def)
    }

    private fun readSelect() {
    }

    private fun reinforcementSelect() {
    }

    /**
     * Maps a reported mode code back onto the buttons: 0 AUX, 1 Bluetooth, 2 to 4 the
     * single-source modes.
     */
    private fun onChangeModel(model: Int) {
        applyingReportedModel = true
        when (model) {
            0 -> auxSelect()
            1 -> bleSelect()
            2 -> singleSelect("onlyAux")
            3 -> singleSelect("onlyNetwork")
            4 -> singleSelect("onlyBluetooth")
        }
        // Reset after the when, so later user picks send their commands again; an unknown code
        // changes nothing.
        applyingReportedModel = false
    }

    /**
     * Writes all three bars at once from a full status push; only the net, AUX, Bluetooth order of
     * the parameters links them to the bars.
     */
    private fun initSeekerDates(net_volume: Int, aux_volume: Int, blue_volume: Int) {
        findViewById<IndicatorSeekBar>(R.id.seek_mode1).progress = net_volume
        findViewById<IndicatorSeekBar>(R.id.seek_mode2).progress = aux_volume
        findViewById<IndicatorSeekBar>(R.id.seek_mode3).progress = blue_volume
    }

    /**
     * Linear search of the cached device list comparing ids as strings; returns null when no
     * cached device has that id.
     */
    fun getDevice(deviceID: String): DevicesBean? {
        val growList = DeviceCache.getAllDevicesDis()
        for (devicesBean in growList) {
            if (deviceID == devicesBean.getId().toString()) {
                return devicesBean
            }
        }
        return null
    }

    private fun checkIsUnLineState(): Boolean {
        // For a device missing from the cache, the chain yields the text "null" rather than "0",
        // so it is treated as online.
        if ("0" == getDevice(getDevice()?.getId().toString())?.getOnlineState().toString()) {
            StandToastUtil.showNewMsg(getString(R.string.current_network_offline))
            return true
        }
        return false
    }

    /**
     * Signal 18 falls in 16..20 and shows icon_sig_4; any value up to 5, negatives included, shows
     * icon_sig_1; values above 32 show the white colour resource.
     */
    private fun show4GMobileSignal(mobile_signal: Int) {
        findViewById<TextView>(R.id.deviceNetworkText).text = getString(R.string.network_4g)
        findViewById<ImageView>(R.id.deviceNetworkIcon).setImageResource(
            when (mobile_signal) {
                in Int.MIN_VALUE..5 -> R.drawable.icon_sig_1
                in 6..10 -> R.drawable.icon_sig_2
                in 11..15 -> R.drawable.icon_sig_3
                in 16..20 -> R.drawable.icon_sig_4
                in 21..32 -> R.drawable.icon_sig_5
                else -> R.color.white
            }
        )
    }

    /**
     * Only "LINE" and "WIFI" are handled; any other type, empty included, leaves the text and icon
     * as they were.
     */
    private fun netType(type: String) {
        if ("LINE" == type) {
            findViewById<TextView>(R.id.deviceNetworkText).text = getString(R.string.wired_network)
            findViewById<ImageView>(R.id.deviceNetworkIcon).setImageResource(R.drawable.lab_zaixian)
        } else if ("WIFI" == type) {
            findViewById<TextView>(R.id.deviceNetworkText).text =
                getString(R.string.wireless_network)
            findViewById<ImageView>(R.id.deviceNetworkIcon).setImageResource(R.drawable.lab_zaixian)
        }
    }

    /**
     * Any value other than "on" or "off", empty included, leaves the toggle and bluetoothState
     * unchanged.
     */
    private fun bleType(type: String) {
        if ("off" == type) {
            bluetoothState = false
            findViewById<ImageView>(R.id.device_setting_001_icon).setImageResource(R.mipmap.btn_off)
        } else if ("on" == type) {
            bluetoothState = true
            findViewById<ImageView>(R.id.device_setting_001_icon).setImageResource(R.mipmap.btn_open)
        }
    }

    /**
     * Runs on every resume, passing this activity as the retry callback.
     */
    override fun onResume() {
        super.onResume()
        emptyLayout?.showNoNet("暂无网络", this)
    }

    /**
     * Shows the empty layout again and repeats the same "all" request that initView made.
     */
    override fun retry() {
        emptyLayout?.show()
        mDeviceInfoPresenter?.requestDeviceSysInfo(getDevice()?.getId().toString(), "all")
    }

    override fun requestDetailSuccess(orgName: String?) {

    }

    override fun requestErrorOrNull() {

    }

    override fun showLoadView() {
        showLoadingDialog(getString(R.string.devices_connect_type))
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    /**
     * showDeviceInfo runs before deviceInfo is assigned, so the device-info row stays on the toast
     * path until both have finished.
     */
    override fun responseDeviceSysInfo(response: DeviceInfoResponse) {
        showDeviceInfo(response)
        deviceInfo = response
    }

    /**
     * On success the screen finishes only after DeviceCache.refresh calls back, so the cached list
     * has been refreshed before this screen closes; on failure the screen stays open with an error
     * toast.
     */
    override fun responseUnBind(type: Boolean) {
        if (type) {
            ToastUtil.show(getString(R.string.already_unbound))
            DeviceCache.refresh({
                finish()
            })
        } else
            ToastUtil.show(getString(R.string.un_bind_device_error))
    }
}
