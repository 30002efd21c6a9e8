/*
 * Shows and edits the settings of one listening device, which arrives as the "device" intent
 * extra. initData creates a SuperDeviceSettingPresenter and registers its observer; onResume asks
 * for the device's system info and speaker status. This class changes its views only inside the
 * SuperDeviceSettingView callbacks it overrides. showDeviceSettingMode chooses which sections are
 * visible from the device model or type, and onClick turns taps into Speaker.Control commands,
 * presenter dialogs or other screens. mControl, mBluetoothState, singleModelText and deviceInfo
 * are shared by the callbacks and click handlers, and each must stay in step with the views it
 * drives.
 */
package com.xa.heard.ui.listenbox.activity

import android.widget.TextView
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.FragmentManager

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.constant.MQTTConstantTopic
import com.xa.heard.device.play.FlowPayActivity
import com.xa.heard.device.setting.DeviceHardInfoActivity
import com.xa.heard.device.setting.DeviceInfoActivity
import com.xa.heard.device.setting.DeviceSettingNetworkActivity
import com.xa.heard.eventbus.UpdateVol
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetAudioStatusResultBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.ui.listenbox.activity.distribution.EditChildInfoActivity
import com.xa.heard.ui.listenbox.activity.distribution.FamilyBindingBoxActivity
import com.xa.heard.ui.listenbox.activity.distribution.OpenActivityStatus
import com.xa.heard.ui.listenbox.presenter.SuperDeviceSettingPresenter
import com.xa.heard.ui.listenbox.util.DeviceMobileAnalysisUtils
import com.xa.heard.ui.listenbox.view.SuperDeviceSettingView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse
import com.xa.heard.utils.shared.User

import kotlin.Pair

import kotlinx.android.synthetic.main.activity_device_setting.*

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Implements the view side of SuperDeviceSettingPresenter and serves as the single click listener
 * for every setting row, so one onClick branches on the view id.
 */
@Suppress("UNCHECKED_CAST")
class SuperDeviceSettingActivity : AActivity(), SuperDeviceSettingView, View.OnClickListener {

    /**
     * Reads the "device" extra again on every call instead of storing it. It returns null when the
     * activity was started without the extra, and initData reports that case with a tip.
     */
    private fun getDevice(): DevicesBean? = intent.getParcelableExtra("device")

    /**
     * Mirrors the bluetooth switch icon. responseDeviceSysInfo sets it from bluetooth_state "1" or
     * "2", bleType sets it from "on" or "off", and a tap on device_setting_001_icon flips it
     * before sending the new value.
     */
    private var mBluetoothState: Boolean = false
    /**
     * Label of the single-mode button. unSingleSelect compares it with three string resources to
     * pick the unchecked icon; if it matches none of them, only singleModeIcon changes.
     */
    private var singleModelText: String = "网络\n音频模式"
    private var mUpdateDeviceName: String? = null

    /**
     * Set to true by showDeviceSettingMode for the network-capable types. The network row's click
     * opens a settings screen only while this is true and the permission request was granted.
     */
    private var mHasNetWorkState: Boolean = false

    /**
     * Created in onResume and cleared in onStop and onDestroy. Every device command goes through
     * mControl?., so a tap that arrives while it is null sends nothing.
     */
    private var mControl: Speaker.Control? = null
    private var mPresenter: SuperDeviceSettingPresenter? = null

    /**
     * Last system-info reply. netType reads the signal from it, the device-info row reads the MAC,
     * and the student row reads the bound student. It stays null until the first reply arrives.
     */
    private var deviceInfo: DeviceInfoResponse? = null

    override fun initView() {
        super.initView()
        // The layout must be set here, before initData, because every synthetic view reference
        // below resolves against it.
        setContentView(R.layout.activity_device_setting)
    }

    /**
     * The presenter is created first because initOnListen hands it the seek bars, and
     * showDeviceSettingMode calls it for the 4G types. If the presenter were created later, those
     * calls would silently do nothing through ?. .
     */
    override fun initData(savedInstanceState: Bundle?) {
        mPresenter = SuperDeviceSettingPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        mPresenter?.initSystemObserver()
        initTitle()
        initOnListen()
        // Without a device, only the error tip is shown. Otherwise requestErrorOrNull lays out the
        // sections from the intent's device, so the page has its shape before any reply arrives.
        if (getDevice() == null) {
            showTip(getString(R.string.device_info_error), false)
        } else {
            requestErrorOrNull()
        }
    }

    private fun initTitle() {
        title_bar.setTitle(getString(R.string.listening_setting))
        title_bar.setLeftClickBack(true)
        title_bar.setLeftImage(R.drawable.btn_black_return)
    }

    /**
     * Runs every time the screen returns to the front. It builds a fresh control and requests the
     * full system info ("all") plus the speaker status again. Neither call returns anything here,
     * so the views change only when the callbacks below are invoked.
     */
    override fun onResume() {
        super.onResume()
        mControl = Speaker.with(getDevice()!!)
        mPresenter?.requestDeviceSysInfo(getDevice()?.id.toString(), "all")
        Speaker.with(getDevice()!!).getSpeakerStatus()
    }

    /**
     * Clearing the control at stop means commands from views that are still attached are dropped
     * until the next onResume recreates it.
     */
    override fun onStop() {
        super.onStop()
        mControl = null
    }

    /**
     * Routes every clickable row to onClick. The three seek bars are instead handed to the
     * presenter: seek_mode1 for network, seek_mode2 for line-in and seek_mode3 for bluetooth
     * volume, the same order initSeekerDates and activeBackListenSeekVolume use.
     */
    private fun initOnListen() {
        singleMode.setOnClickListener(this)
        auxMode.setOnClickListener(this)
        bleMode.setOnClickListener(this)
        musMode.setOnClickListener(this)
        peoMode.setOnClickListener(this)
        musMode_004s.setOnClickListener(this)
        readMode_004s.setOnClickListener(this)
        reinforcementMode_004s.setOnClickListener(this)
        device_setting_lanya.setOnClickListener(this)
        device_setting_001_icon.setOnClickListener(this)
        device_setting_pay.setOnClickListener(this)
        device_setting_editname.setOnClickListener(this)
        device_setting_network.setOnClickListener(this)
        device_setting_wareinfo.setOnClickListener(this)
        device_setting_deviceinfo.setOnClickListener(this)
        device_external_ble.setOnClickListener(this)
        device_setting_unbind.setOnClickListener(this)
        device_setting_pay_close.setOnClickListener(this)
        tv_setting_channel.setOnClickListener(this)
        device_binding_stu.setOnClickListener(this)
        //网络
        mPresenter?.regulateNetSeekBar(seek_mode1)
        //线
        mPresenter?.regulateAuxSeekBar(seek_mode2)
        //蓝牙
        mPresenter?.regulateBleSeekBar(seek_mode3)
    }

    /**
     * Fills the page from a system-info reply and keeps it in deviceInfo for later clicks. The
     * order of steps matters, because later blocks overwrite views that earlier ones set, such as
     * the network text and device_setting_lanya.
     */
    override fun responseDeviceSysInfo(response: DeviceInfoResponse) {
        this.deviceInfo = response

        device_setting_name.text = response.data?.device_name
        // The string resource carries a "*" placeholder that is replaced by the organization name,
        // or by an empty string when the name is missing.
        device_setting_org.text = mContext.getString(R.string.organization_at)
                .replace("*", response.data?.org_name ?: "")

        // An online_state of "0" shows the offline text. Any other value lets netType set the text
        // from net_type, and an unrecognized net_type leaves the text unchanged.
        if ("0" == response.data?.online_state) {
            deviceNetworkText.text = getString(R.string.device_offline)
        } else {
            netType(response.data?.net_type ?: "")
        }

        // Caps the label at 10 characters. For example, a 14-character result becomes its first 10
        // characters plus "...", 13 in all, while a 10-character result is kept whole.
        device_setting_dvinfo_text.text = mContext.getString(R.string.now_org_at)
                .replace("*", response.data?.org_name ?: "").let {
                    if (it.length > 10) {
                        it.substring(0, 10) + "..."
                    } else {
                        it
                    }
                }
        deviceMac.text = "MAC:${response.data?.mac}"


        // This visibility can be overwritten at once by showDeviceSettingMode below: any branch
        // that calls showModeImplicit sets device_setting_lanya from its bleType flag. Only the
        // HL-BOX-001, B002 and B003 branches leave it as set here.
        if (TextUtils.equals("bluetooth", response.data?.work_mod)) {
            if (response.data?.device_type != "HL-BOX-001") {
                device_setting_lanya.visibility = View.VISIBLE
            }
        }

        // HL-BOX-B004S uses the three-button sound-mode row and shows an editable bluetooth name.
        // Every other type uses the two-button voice or music row.
        if (response.data?.device_type == "HL-BOX-B004S") {
            initSelectPlayMode4S(response.data?.vocal_mode ?: "")
            deviceBtInfoText.text = response.data?.bluetooth_name ?: ""
            device_bt_info.setOnClickListener(this)
        } else {
            initSelectPlayMode(response.data?.vocal_mode ?: "")
        }

        when {
            // Only "1" and "2" count as on. Any other value, including null, shows the switch off.
            response.data?.bluetooth_state == "1" || response.data?.bluetooth_state == "2" -> {
                // 判断当前蓝牙状态
                mBluetoothState = true
                device_setting_001_icon.setImageResource(R.mipmap.btn_open)
            }
            else -> {
                mBluetoothState = false
                device_setting_001_icon.setImageResource(R.mipmap.btn_off)
            }
        }

        // 当sim卡过期的时候，显示提示文案
        device_setting_tip.visibility = if (response.data.sim_expired) View.VISIBLE else View.GONE

        // For "IP" devices the address replaces the network text set above, and the wired-network
        // label is used when no address is present.
        if (response.data?.device_type == "IP") {
            if (response.data?.device_ip == null) {
                deviceNetworkText.text = getString(R.string.wired_network)
            } else {
                deviceNetworkText.text = response.data?.device_ip
            }
        }

        // Models in this list choose the layout by device_model; all others choose it by
        // device_type. The list matches the one in requestErrorOrNull, so the layout picked before
        // and after the reply agrees only while the two lists stay equal.
        if (response.data?.device_model == "mtk" ||
                response.data?.device_model == "XBW" ||
                response.data?.device_model == "QXT" ||
                response.data?.device_model == "XZY" ||
                response.data?.device_model == "RZ" ||
                response.data?.device_model == "XSS" ||
                response.data?.device_model == "YXP" ||
                response.data?.device_model == "YW") {
            showDeviceSettingMode(response.data?.device_model ?: "")
        } else {
            showDeviceSettingMode(response.data?.device_type ?: "")
        }

        // Channel labels are overwritten only when the reply carries a non-empty value, so an
        // empty channel keeps the previous text. The status views get true only when the channel
        // state equals 1.
        if (response.data?.device_type == "HL-BOX-B004") {
            if (!TextUtils.isEmpty(response.data?.channel_a)) {
                tv_mc_a_c.text = "${response.data?.channel_a}"
            }
            if (!TextUtils.isEmpty(response.data?.channel_b)) {
                tv_mc_b_c.text = "${response.data?.channel_b}"
            }
            mPresenter?.initMcViewConnectType(tv_mc_a_t, response.data?.channel_a_state == 1)
            mPresenter?.initMcViewConnectType(tv_mc_b_t, response.data?.channel_b_state == 1)
        } else if (response.data?.device_type == "HL-BOX-B004S") {
            if (!TextUtils.isEmpty(response.data?.channel_a)) {
                tv_mc_a_c_004s.text = "${response.data?.channel_a}"
            }
            if (!TextUtils.isEmpty(response.data?.channel_b)) {
                tv_mc_b_c_004s.text = "${response.data?.channel_b}"
            }
            mPresenter?.initMcViewConnectType(tv_mc_a_t_004s, response.data?.channel_a_state == 1)
            mPresenter?.initMcViewConnectType(tv_mc_b_t_004s, response.data?.channel_b_state == 1)
        }
        // This list differs from the one above: it includes BK and NTT and leaves out mtk. The
        // student name is shown only for these models and only when a student is present.
        if (response.data?.device_model == "BK" ||
                response.data?.device_model == "NTT" ||
                response.data?.device_model == "XBW" ||
                response.data?.device_model == "QXT" ||
                response.data?.device_model == "XZY" ||
                response.data?.device_model == "RZ" ||
                response.data?.device_model == "XSS" ||
                response.data?.device_model == "YXP" ||
                response.data?.device_model == "YW") {
            //绑定学生信息展示
            if (response.data?.student != null) {
                tv_binding_name.text = response.data?.student?.content ?: ""
            }
        }
    }

    /**
     * Lays out the page from the intent's device alone, using the same model-or-type rule as
     * responseDeviceSysInfo. It does nothing visible when the device is null, because
     * showDeviceSettingMode returns early.
     */
    override fun requestErrorOrNull() {
        if (getDevice()?.deviceModel == "mtk" ||
                getDevice()?.deviceModel == "XBW" ||
                getDevice()?.deviceModel == "QXT" ||
                getDevice()?.deviceModel == "XZY" ||
                getDevice()?.deviceModel == "RZ" ||
                getDevice()?.deviceModel == "XSS" ||
                getDevice()?.deviceModel == "YXP" ||
                getDevice()?.deviceModel == "YW") {
            showDeviceSettingMode(getDevice()?.deviceModel ?: "")
        } else {
            showDeviceSettingMode(getDevice()?.device_type ?: "")
        }
    }

    /**
     * Applies a status report. When the volume panel device_setting_003_sound is hidden, the audio
     * mode drives the mode buttons. When it is visible (the "mtk" layout), the three sliders are
     * set instead and the mode buttons are left alone.
     */
    override fun activeBackDeviceSysData(sysStatus: GetAudioStatusResultBean?) {
        if (sysStatus == null) return
        val bt = sysStatus.bt ?: ""
        lanyaConnect.text = getString(if (TextUtils.equals(bt, "connected")) R.string.lanya_connect else R.string.lanya_unconnect)
        if (device_setting_003_sound.visibility != View.VISIBLE) {
            onChangeModel(sysStatus.audio_mode)
        } else {
            initSeekerDates(sysStatus.net_volume, sysStatus.aux_volume, sysStatus.blue_volume)
        }

        netType(sysStatus.networkMode ?: "")

        // Replaces the icon netType just set, using the signal from this report rather than the
        // one stored in deviceInfo. An empty signal counts as 0.
        if ("LTE" == sysStatus.networkMode) {
            deviceNetworkText.text = getString(R.string.network_4g)
            DeviceMobileAnalysisUtils.show4GMobileSignalByImageView(deviceNetworkIcon,
                    if (TextUtils.isEmpty(sysStatus.mobile_signal)) 0 else Integer.parseInt(sysStatus.mobile_signal)
            )
        }

        // bleType reacts only to "on" and "off". Other values, such as "connected", leave the
        // switch and mBluetoothState as they were.
        bleType(bt)
    }

    /**
     * A passive report updates only the bluetooth connection label and leaves modes, volumes and
     * network untouched.
     */
    override fun passiveBackDeviceSysData(sysStatus: GetAudioStatusResultBean?) {
        if (sysStatus == null) return
        lanyaConnect.text = getString(if (sysStatus.bt == "connected") R.string.lanya_connect else R.string.lanya_unconnect)
    }

    override fun getIntentPutDevice(): DevicesBean? = getDevice()

    /**
     * Only the first field that is not -1 is applied. For example, blue -1, aux 30 and net 50
     * moves only seek_mode2 to 30, and net is ignored.
     */
    override fun activeBackListenSeekVolume(vol: UpdateVol?) {
        vol ?: return
        when {
            vol.blue_volume != -1 -> {
                seek_mode3.setProgress(vol.blue_volume)
            }
            vol.aux_volume != -1 -> {
                seek_mode2.setProgress(vol.aux_volume)
            }
            vol.net_volume != -1 -> {
                seek_mode1.setProgress(vol.net_volume)
            }
        }
    }

    override fun getSuperFragmentManager(): FragmentManager = supportFragmentManager

    /**
     * This mirrors singleSelect step for step, and also sends the mode. The two must be changed
     * together, or dialog picks and status updates will leave the buttons in different states.
     */
    override fun onDownSingleMode(model: String) {
        // An unrecognized string sends no command and keeps singleModelText, yet the lines after
        // the when still mark the single button selected and uncheck the bluetooth and aux
        // buttons.
        when (model) {
            "onlyAux" -> {
                mControl?.switchAudioMode(2)
                singleModelText = mContext.getString(R.string.aux_audio_mode)
                singleMode.setCheck(R.mipmap.icon_single_aux)
                device_setting_lanya.visibility = View.GONE
            }
            "onlyBluetooth" -> {
                mControl?.switchAudioMode(4)
                singleModelText = mContext.getString(R.string.bluetooth_audio_mode)
                singleMode.setCheck(R.mipmap.icon_single_lanya)
                device_setting_lanya.visibility = View.VISIBLE
            }
            "onlyNetwork" -> {
                mControl?.switchAudioMode(3)
                singleModelText = mContext.getString(R.string.network_audio_mode)
                singleMode.setCheck(R.mipmap.icon_single_wangluo)
                device_setting_lanya.visibility = View.GONE
            }
        }
        singleMode.setText(singleModelText)
        singleModeIcon.setImageResource(R.mipmap.but_sel)
        bleMode.setUnCheck(R.mipmap.icon_lanya_def)
        auxMode.setUnCheck(R.mipmap.icon_aux_del)
    }

    override fun callbackDeviceConnectBle() {
        lanyaConnect.text = getString(R.string.lanya_connect)
    }

    override fun callbackEditName(name: String) {
        mUpdateDeviceName = name
        device_setting_name.text = name
    }

    /**
     * On success the activity finishes only after the device cache refresh calls back, so screens
     * that read the cache see the unbound device gone. On failure it shows a toast and stays open.
     */
    override fun responseUnBind(type: Boolean) {
        if (type) {
            ToastUtil.show(getString(R.string.already_unbound))
            DeviceCache.refresh({ finish() })
        } else {
            ToastUtil.show(getString(R.string.un_bind_device_error))
        }
    }

    /**
     * This getter and the three after it choose the B004S or B004 channel views from the intent's
     * device type, not from the reply. Both sets exist in the layout, so the choice only decides
     * which set gets updated.
     */
    override fun getShowMCAChannelView(): TextView {
        return if (getDevice()?.device_type == "HL-BOX-B004S")
            tv_mc_a_c_004s
        else tv_mc_a_c
    }

    override fun getShowMCBChannelView(): TextView {
        return if (getDevice()?.device_type == "HL-BOX-B004S")
            tv_mc_b_c_004s
        else tv_mc_b_c
    }

    override fun getShowMCAChannelStatusView(): TextView {
        return if (getDevice()?.device_type == "HL-BOX-B004S")
            tv_mc_a_t_004s
        else tv_mc_a_t
    }

    override fun getShowMCBChannelStatusView(): TextView {
        return if (getDevice()?.device_type == "HL-BOX-B004S")
            tv_mc_b_t_004s
        else tv_mc_b_t
    }

    /**
     * Maps the mode index to the names initSelectPlayMode4S expects: 0 gives "music", 1 gives
     * "amplify", and anything else gives "recite". This is the same index mapping the three 004s
     * click handlers send.
     */
    override fun soundModeResult(ret: Boolean, mode: Int) {
        initSelectPlayMode4S(when (mode) {
            0 -> "music"
            1 -> "amplify"
            else -> "recite"
        })
    }

    /**
     * A failed request shows a toast but still writes btName into the label.
     */
    override fun btInfoResult(ret: Boolean, btName: String, btPassword: String, btState: String) {
        if (!ret) StandToastUtil.showNewMsg(R.string.mqtt_request_fail)
        deviceBtInfoText.text = btName
    }

    /**
     * Picks the header image, device-type label and visible sections for a model or type key, and
     * a key that matches no branch changes nothing. Only some branches set mHasNetWorkState.
     * HL-BOX-001, B002 and B003 never call showModeImplicit, so their other sections keep whatever
     * visibility they had before.
     */
    @SuppressLint("SetTextI18n")
    private fun showDeviceSettingMode(device_type: String) {
        if (getDevice() == null) return
        when (device_type) {
            "hlbox" -> {
                device_setting_title_bg.setImageResource(R.mipmap.bg_img_listenbox)
                showModeImplicit(false, false, false,
                        false, false, false, true)
            }
            "t10" -> {
                device_setting_title_bg.setImageResource(R.mipmap.bg_img_xiaoq)
                showModeImplicit(false, false, false,
                        false, false, false, false)
            }
            "IP" -> {
                device_setting_title_bg.setImageResource(R.mipmap.bg_img_77)
                showModeImplicit(false, false, false,
                        false, false, false, false)
            }
            "A8R" -> {
                device_setting_title_bg.setImageResource(R.mipmap.bg_img_rda)
                showModeImplicit(false, false, false,
                        false, false, false, false)
            }
            "HL-BOX-001" -> {
                device_setting_mode_mixing.visibility = View.GONE
                device_setting_001_lanya.visibility = View.VISIBLE
                deviceType.text = mContext.getString(R.string.listen_box_setting_device_type_001)
                mHasNetWorkState = true
            }
            "HL-BOX-B002", "HL-BOX-B003" -> {
                deviceType.text = mContext.getString(R.string.listen_box_setting_device_type_002)
                mHasNetWorkState = true
            }
            "HL-BOX-B004" -> {
                deviceType.text = mContext.getString(R.string.listen_box_setting_device_type_004)
                mHasNetWorkState = true
                // Sends the literal argument as given; the frequency request for B004S takes no
                // argument.
                mPresenter?.request4GListenBoxFrequency("bec181050000000d")
                // The channel setting row appears only when the logged-in user's phone is in
                // MQTTConstantTopic.mAdminPhone; for other users it keeps its previous visibility.
                if (MQTTConstantTopic.mAdminPhone.contains(User.phone())) {
                    tv_setting_channel.visibility = View.VISIBLE
                }
                showModeImplicit(false, false, false,
                        false, false, true, false, listen4GMode = true)
            }
            "HL-BOX-B004S" -> {
                deviceType.text = mContext.getString(R.string.listen_box_setting_device_type_004S)
                mHasNetWorkState = true
                device_setting_title_bg.setImageResource(R.mipmap.bg_4gs)
                mPresenter?.request4GSListenBoxFrequency()
                mPresenter?.request4GSSoundMode()
                mPresenter?.request4GSBTInfo()
                if (MQTTConstantTopic.mAdminPhone.contains(User.phone())) {
                    tv_setting_channel.visibility = View.VISIBLE
                }
                showModeImplicit(false, false, false,
                        false, false, true, false,
                        listen4GSMode = true, listen4GSSound = true, listensGSBTName = true)
            }
            "HL-BOX-F002" -> {
                device_setting_title_bg.setImageResource(R.mipmap.bg_img_77)
                img_bk_box.visibility = View.VISIBLE
                showModeImplicit(false, false, false,
                        false, false, false, false, bindingStu = true)
            }
            "mtk" -> {
                deviceType.text = mContext.getString(R.string.listen_box_setting_device_type_003)
                mHasNetWorkState = true
                device_setting_title_bg.setImageResource(R.mipmap.bg_img_3)
                showModeImplicit(false, false, true,
                        true, true, true, false)
            }
            "NTT" -> {
                device_setting_title_bg.setImageResource(R.mipmap.bg_img_77)
                device_setting_network.visibility = View.GONE
                showModeImplicit(false, false, false,
                        false, false, false, false, bindingStu = true)
            }
            "RZ" -> {
                device_setting_title_bg.setImageResource(R.mipmap.bg_img_77)
                showModeImplicit(false, false, false,
                        false, false, false, false, bindingStu = true)
            }
            "YW" -> {
                device_setting_title_bg.setImageResource(R.mipmap.bg_img_77)
                showModeImplicit(false, false, false,
                        false, false, false, false, bindingStu = true)
            }
            "XBW" -> {
                device_setting_title_bg.setImageResource(R.mipmap.bg_img_77)
                showModeImplicit(false, false, false,
                        false, false, false, false, bindingStu = true)
            }
            "QXT" -> {
                device_setting_title_bg.setImageResource(R.mipmap.bg_img_77)
                showModeImplicit(false, false, false,
                        false, false, false, false, bindingStu = true)
            }
            "XZY" -> {
                device_setting_title_bg.setImageResource(R.mipmap.bg_img_77)
                showModeImplicit(false, false, false,
                        false, false, false, false, bindingStu = true)
            }
            "XSS" -> {
                device_setting_title_bg.setImageResource(R.mipmap.bg_img_77)
                showModeImplicit(false, false, false,
                        false, false, false, false, bindingStu = true)
            }
            "YXP" -> {
                device_setting_title_bg.setImageResource(R.mipmap.bg_img_77)
                showModeImplicit(false, false, false,
                        false, false, false, false, bindingStu = true)
            }
        }
    }

    /**
     * Every call sets all twelve sections to VISIBLE or GONE, so it resets whatever an earlier
     * call showed. The nullable flags count as visible only when exactly true, so null hides their
     * section. listen4GSSound drives cl_4g_mode_004s and listen4GSMode drives
     * device_setting_mode_sound_004s.
     */
    @SuppressLint("SetTextI18n")
    private fun showModeImplicit(info: Boolean, sound: Boolean, volume: Boolean,
                                 bleType: Boolean, bleSwitch: Boolean, net: Boolean, bleConn: Boolean,
                                 listen4GMode: Boolean? = false, bindingStu: Boolean = false, listen4GSMode: Boolean? = false,
                                 listen4GSSound: Boolean? = false, listensGSBTName: Boolean? = false) {
        //设备信息
        device_setting_mode_mixing.visibility = if (info) View.VISIBLE else View.GONE
        //人声音乐切换
        device_setting_mode_sound.visibility = if (sound) View.VISIBLE else View.GONE
        //网络，线音量
        device_setting_003_sound.visibility = if (volume) View.VISIBLE else View.GONE
        //单网络,单蓝牙，单线
        device_setting_lanya.visibility = if (bleType) View.VISIBLE else View.GONE
        device_setting_001_lanya.visibility = if (bleSwitch) View.VISIBLE else View.GONE
        //网络,外接蓝牙
        device_setting_network_icon.visibility = if (net) View.VISIBLE else View.GONE
        device_external_ble.visibility = if (bleConn) View.VISIBLE else View.GONE
        //yuyin
        cl_4g_mode.visibility = if (listen4GMode == true) View.VISIBLE else View.GONE
        device_binding_stu.visibility = if (bindingStu) View.VISIBLE else View.GONE
        //4gs
        cl_4g_mode_004s.visibility = if (listen4GSSound == true) View.VISIBLE else View.GONE
        device_setting_mode_sound_004s.visibility = if (listen4GSMode == true) View.VISIBLE else View.GONE
        device_bt_info.visibility = if (listensGSBTName == true) View.VISIBLE else View.GONE
    }

    /**
     * Only "WIFI", "WiFi", "LINE" and "LTE" are handled; any other value, including an empty
     * string, leaves the text and icon as they were. For "LTE", the stored signal is multiplied by
     * 5, so "3" gives 15; a null signal or a missing deviceInfo gives 0. A parse failure is caught
     * and leaves the icon unchanged.
     */
    private fun netType(type: String) {
        when (type) {
            "WIFI", "WiFi" -> {
                deviceNetworkText.text = getString(R.string.wireless_network)
                deviceNetworkIcon.setImageResource(R.drawable.lab_zaixian)
            }
            "LINE" -> {
                deviceNetworkText.text = getString(R.string.wired_network)
                deviceNetworkIcon.setImageResource(R.drawable.lab_zaixian)
            }
            "LTE" -> {
                deviceNetworkText.text = getString(R.string.network_4g)
                try {
                    DeviceMobileAnalysisUtils.show4GMobileSignalByImageView(deviceNetworkIcon,
                            deviceInfo?.let {
                                it.data?.let {
                                    val info = it.mobile_signal
                                    (if (info == null) 0 else Integer.parseInt(info)) * 5
                                } ?: 0
                            } ?: 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Clears both buttons first, so exactly one ends up checked. "voice" selects the people
     * button, and any other value, including the empty string used for a null reply field, selects
     * music.
     */
    private fun initSelectPlayMode(model: String) {
        peoMode.setUnCheck(R.mipmap.icon_peo_def)
        musMode.setUnCheck(R.mipmap.icon_mus_def)
        if (model == "voice") {
            peoMode.setCheck(R.mipmap.icon_peo_sel)
        } else {
            musMode.setCheck(R.mipmap.icon_mus_sel)
        }
    }


    /**
     * Clears all three buttons, then checks one: "music" selects musMode_004s and "recite" selects
     * reinforcementMode_004s. Any other value, "amplify" among them, selects readMode_004s.
     */
    private fun initSelectPlayMode4S(model: String) {
        musMode_004s.setUnCheck(R.mipmap.icon_mus_def)
        reinforcementMode_004s.setUnCheck(R.drawable.icon_read_def)
        readMode_004s.setUnCheck(R.drawable.icon_sound_def)
        if (model == "music") {
            musMode_004s.setCheck(R.mipmap.icon_mus_sel)
        } else if (model == "recite") {
            reinforcementMode_004s.setCheck(R.drawable.icon_read_sel)
        } else {
            readMode_004s.setCheck(R.drawable.icon_sound_sel)
        }
    }

    /**
     * Only "on" and "off" change the switch; null and any other value leave mBluetoothState and
     * the icon untouched.
     */
    private fun bleType(type: String?) {
        when (type) {
            "on" -> {
                mBluetoothState = true
                device_setting_001_icon.setImageResource(R.mipmap.btn_open)
            }
            "off" -> {
                mBluetoothState = false
                device_setting_001_icon.setImageResource(R.mipmap.btn_off)
            }
        }
    }

    /**
     * Codes 0 and 1 select the combined aux or bluetooth buttons, and codes 2 to 4 select a single
     * mode. Any other code changes no button.
     */
    private fun onChangeModel(model: Int) {
        when (model) {
            //aux
            0 -> auxSelect()
            //蓝牙
            1 -> bleSelect()
            //只线
            2 -> singleSelect("onlyAux")
            //只网络
            3 -> singleSelect("onlyNetwork")
            //只蓝牙
            4 -> singleSelect("onlyBluetooth")
            else -> {
            }
        }
    }

    /**
     * Puts the single-mode button into its unchecked look. The icon chosen depends on which single
     * mode was last shown, and the side icon always switches to the unselected state.
     */
    private fun unSingleSelect() {
        if (singleModelText == mContext.getString(R.string.network_audio_mode)) {
            singleMode.setUnCheck(R.mipmap.icon_single_wangluo_nor)
        } else if (singleModelText == mContext.getString(R.string.aux_audio_mode)) {
            singleMode.setUnCheck(R.mipmap.icon_single_aux_nor)
        } else if (singleModelText == mContext.getString(R.string.bluetooth_audio_mode)) {
            singleMode.setUnCheck(R.mipmap.icon_single_lanya_nor)
        }
        singleModeIcon.setImageResource(R.mipmap.but_nor)
    }

    /**
     * Checking aux unchecks bluetooth and the single mode, so at most one of the three mode
     * controls appears selected.
     */
    private fun auxSelect() {
        auxMode.setCheck(R.mipmap.icon_aux_sel)
        bleMode.setUnCheck(R.mipmap.icon_lanya_def)
        unSingleSelect()
    }

    private fun bleSelect() {
        bleMode.setCheck(R.mipmap.icon_lanya_sel)
        auxMode.setUnCheck(R.mipmap.icon_aux_del)
        unSingleSelect()
    }

    /**
     * Shows a single mode the speaker reported (audio mode codes 2 = aux, 3 = network, 4 =
     * bluetooth; 0 and 1 belong to the combined aux and bluetooth buttons). It sends nothing, as
     * the speaker answers a mode command with another report. Any other string keeps the previous
     * singleModelText.
     */
    private fun singleSelect(model: String) {
        when (model) {
            "onlyAux" -> {
                singleModelText = mContext.getString(R.string.aux_audio_mode)
                singleMode.setCheck(R.mipmap.icon_single_aux)
                device_setting_lanya.visibility = View.GONE
            }
            "onlyBluetooth" -> {
                singleModelText = mContext.getString(R.string.bluetooth_audio_mode)
                singleMode.setCheck(R.mipmap.icon_single_lanya)
                device_setting_lanya.visibility = View.VISIBLE
            }
            "onlyNetwork" -> {
                singleModelText = mContext.getString(R.string.network_audio_mode)
                singleMode.setCheck(R.mipmap.icon_single_wangluo)
                device_setting_lanya.visibility = View.GONE
            }
        }
        singleMode.setText(singleModelText)
        singleModeIcon.setImageResource(R.mipmap.but_sel)
        bleMode.setUnCheck(R.mipmap.icon_lanya_def)
        auxMode.setUnCheck(R.mipmap.icon_aux_del)
    }

    /**
     * The arguments map in order to seek_mode1, seek_mode2 and seek_mode3, matching the network,
     * line and bluetooth bars registered in initOnListen.
     */
    private fun initSeekerDates(net_volume: Int, aux_volume: Int, blue_volume: Int) {
        seek_mode1.setProgress(net_volume)
        seek_mode2.setProgress(aux_volume)
        seek_mode3.setProgress(blue_volume)
    }

    override fun showLoadView() {
        super.showLoadingDialog(null, true, true)
    }

    override fun hideLoadView() {
        super.hideLoadingDialog()
    }

    /**
     * Removes the observer that initData registered through the presenter, so the presenter stops
     * calling back into this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mControl = null
        mPresenter?.removeSystemObserver()
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.singleMode -> {
                mPresenter?.showSingleModeDialog()
            }
            R.id.musMode -> {
                if (mPresenter != null && !mPresenter!!.checkDeviceHasLine())
                    return
                mControl?.openPersonVoice(false)
                initSelectPlayMode("music")
            }
            R.id.peoMode -> {
                if (mPresenter != null && !mPresenter!!.checkDeviceHasLine())
                    return
                mControl?.openPersonVoice(true)
                initSelectPlayMode("voice")
            }
            R.id.musMode_004s -> {
                if (mPresenter != null && !mPresenter!!.checkDeviceHasLine())
                    return
                mControl?.switch4GSVoice(0)
                initSelectPlayMode4S("music")
            }
            R.id.readMode_004s -> {
                if (mPresenter != null && !mPresenter!!.checkDeviceHasLine())
                    return
                mControl?.switch4GSVoice(1)
                initSelectPlayMode4S("amplify")
            }
            R.id.reinforcementMode_004s -> {
                if (mPresenter != null && !mPresenter!!.checkDeviceHasLine())
                    return
                mControl?.switch4GSVoice(2)
                initSelectPlayMode4S("recite")
            }
            // Unlike the aux branch, this one also shows the device_setting_lanya row, which is
            // the entry point for the phone's bluetooth scan.
            R.id.bleMode -> {
                if (mPresenter != null && !mPresenter!!.checkDeviceHasLine())
                    return
                bleSelect()
                mControl?.switchAudioMode(1)
                device_setting_lanya.vis()
            }
            R.id.auxMode -> {
                if (mPresenter != null && !mPresenter!!.checkDeviceHasLine())
                    return
                auxSelect()
                mControl?.switchAudioMode(0)
                device_setting_lanya.visibility = View.GONE
            }
            R.id.device_setting_lanya -> {
                mPresenter?.openPhoneBluetoothScan()
            }
            R.id.device_setting_001_icon -> {
                // Flips the stored state and the icon together, then sends the new state, so the
                // icon reflects the request rather than a confirmed device state.
                mBluetoothState = if (mBluetoothState) {
                    device_setting_001_icon.setImageResource(R.mipmap.btn_off)
                    false
                } else {
                    device_setting_001_icon.setImageResource(R.mipmap.btn_open)
                    true
                }
                mControl?.openBluetooth(mBluetoothState)
            }
            R.id.device_setting_pay -> {
                // The order name comes from the user's current organization, not from the reply,
                // and the device id is sent as a string.
                AnkoInternals.internalStartActivity(this, FlowPayActivity::class.java, arrayOf<Pair<String, Any?>>(
                        "orgName" to User.currentOrg().orgName,
                        "DeviceName" to getDevice()?.deviceName,
                        "DeviceId" to getDevice()?.id.toString()
                ))
            }
            R.id.device_setting_editname -> {
                mPresenter?.editDeviceName()
            }
            R.id.device_setting_network -> {
                // The permission callback receives the grant result. A screen opens only when the
                // permission is granted and the layout marked the device network-capable; B004 and
                // B004S go to the 4G network screen, and all other types go to the general one.
                mPresenter?.permission {
                    if (it && mHasNetWorkState) {
                        if (getDevice()?.device_type == "HL-BOX-B004" || getDevice()?.device_type == "HL-BOX-B004S")
                            AnkoInternals.internalStartActivity(this, Loudspeaker4GNetWorkSetting::class.java, arrayOf(
                                    Pair("device", getDevice())
                            ))
                        else
                            AnkoInternals.internalStartActivity(this, DeviceSettingNetworkActivity::class.java, arrayOf(
                                    Pair("device", getDevice())
                            ))
                    }
                }
            }
            R.id.device_setting_wareinfo -> {
                AnkoInternals.internalStartActivity(this, DeviceHardInfoActivity::class.java, arrayOf<Pair<String, Any?>>(
                        "device" to getDevice()
                ))
            }
            R.id.device_setting_deviceinfo -> {
                // Depends on a system-info reply having arrived. Before the first reply, or when
                // the MAC is empty, only the not-found toast is shown.
                if ((deviceInfo?.data?.mac ?: "").isEmpty()) {
                    StandToastUtil.showMsg(getString(R.string.not_find_mac))
                } else
                    AnkoInternals.internalStartActivity(this, DeviceInfoActivity::class.java, arrayOf<Pair<String, Any?>>(
                            "Mac" to (deviceInfo?.data?.mac ?: ""),
                            "device_id" to (deviceInfo?.data?.id?.toString() ?: ""),
                            "NowClass" to "DeviceSettingActivity"
                    ))
            }
            R.id.device_external_ble -> {
                // Copies the currently displayed name, which may include an edit made through
                // callbackEditName, into the device object before it is passed to the next screen.
                getDevice()?.deviceName = device_setting_name.text.toString()
                AnkoInternals.internalStartActivity(this, ListenBoxSettingActivity::class.java, arrayOf<Pair<String, Any?>>(
                        "device" to getDevice(),
                        "org_name" to device_setting_org.text.toString()
                ))
            }
            R.id.tv_setting_channel -> mPresenter?.showSetting4GAisleDialog()
            R.id.device_setting_pay_close -> device_setting_tip.gone()
            R.id.device_setting_unbind -> mPresenter?.showUnBindDeviceForOrg()
            R.id.device_binding_stu -> {//绑定学生
                // A device with no bound student opens the binding flow. Otherwise the edit screen
                // opens with the student from the last reply, both keyed by the intent device's
                // MAC, or an empty string when it is missing.
                if (deviceInfo?.data?.student == null) {
                    FamilyBindingBoxActivity.newInstance(mContext, getDevice()?.mac ?: "")
                } else {
                    EditChildInfoActivity.newInstance(getDevice()?.mac ?: "", mContext, OpenActivityStatus.edit, deviceInfo?.data?.student)
                }
            }
            // The dialog starts from the trimmed current label, and its callback writes the chosen
            // name back into the same label.
            R.id.device_bt_info -> mPresenter?.dialogChangeBluetoothName(deviceBtInfoText.text.toString().trim()) {
                deviceBtInfoText.text = it
            }
        }
    }
}
