/*
 * Shows and edits the settings of one speaker device passed in the intent extra "device". initView
 * binds the layout, starts listening on "/status/sys" and fills the items from the stored device;
 * onResume asks non-ITC devices for their status, and each reply reaches getAudioStatus through
 * the observer. getAudioStatus refreshes the item texts and keeps the toggle states, the audio
 * mode and the last reply in fields. onViewClicked reads those fields when sending toggles,
 * opening the audio mode dialog or starting the IP and wireless screens. Rename and unbind go
 * through HTTP requests and refresh DeviceCache on success.
 */
package com.xa.heard.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.singleInputDialog
import com.xa.heard.listner.OnAudioModeChanged
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetAudioStatusResultBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.AddDeviceResult
import com.xa.heard.utils.rxjava.response.ManagerManageResponse
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.menu.SettingItem
import kotlinx.android.synthetic.main.activity_device_oldsetting.*
import org.jetbrains.anko.startActivity

class DeviceSettingActivity : AActivity() {

    /**
     * A getter, so the intent extra is read again on every access; it is null when the extra is
     * missing, which is why each method checks it first.
     */
    private val device get() = intent.getParcelableExtra("device") as DevicesBean?

    private var bluetoothState = false
    /**
     * Kept in step with the last non-empty eq value (true only for "voice"), just as
     * bluetoothState above follows bt ("on"); clicks flip these and send the flipped value to the
     * speaker.
     */
    private var voiceState = false
    /**
     * Null until the first status reply arrives; it is passed as the "status" extra to the IP and
     * wireless screens, so those screens get null if opened before any reply.
     */
    private var audioStatus: GetAudioStatusResultBean? = null
    /**
     * Holds result.audio_mode: 0, 1 or 2, mapped to "LOCAL", "BT" or "JACK" when the audio mode
     * dialog opens. It is only updated in the branch of getAudioStatus where the bluetooth item is
     * hidden.
     */
    private var audioMode = 0

    /**
     * Left empty; all setup happens in initView.
     */
    override fun initData(savedInstanceState: Bundle?) {

    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setContentView(R.layout.activity_device_oldsetting)
        // Binding must follow setContentView so the @OnClick bindings find the inflated views.
        ButterKnife.bind(this)
        initDefaultTitleBar(device?.deviceName ?: "设置")
        // Without a device the method stops after the tip, so no observer is registered and no
        // item is filled.
        if (device == null) {
            showTip("设备信息获取错误", false)
            return
        }
        // The observer is tied to this activity's lifecycle, so status replies only update the
        // items while the activity is active.
        initObserver()
        setInfo()
    }

    /**
     * Called last in setInfo, so for the items it touches its visibility replaces what setInfo
     * set. For example, device_type "HL-BOX-B003" hides bluetooth and shows audio_mode and si_fw,
     * and deviceModel "RDA" hides the person and IP items. getAudioStatus later branches on the
     * bluetooth item's visibility, so this method also picks which reply fields are shown.
     */
    private fun hideSomeSi() {
        findViewById<SettingItem>(R.id.si_setting_speaker_bluetooth).visibility = if (device?.device_type == "HL-BOX-B003") View.GONE else View.VISIBLE
        findViewById<SettingItem>(R.id.si_setting_speaker_person).visibility = if (device?.device_type == "HL-BOX-B003" || device?.deviceModel == "RDA") View.GONE else View.VISIBLE
        findViewById<SettingItem>(R.id.audio_mode).visibility = if (device?.device_type == "HL-BOX-B003") View.VISIBLE else View.GONE
        findViewById<SettingItem>(R.id.si_fw).visibility = if (device?.device_type == "HL-BOX-B003") View.VISIBLE else View.GONE
        findViewById<SettingItem>(R.id.si_setting_speaker_IP).visibility = if (device?.deviceModel == "RDA") View.GONE else View.VISIBLE

    }

    override fun onResume() {
        super.onResume()
        // ITC devices are not asked for status; others are asked on every resume so the observer
        // receives fresh values. Nothing is asked if the device extra is missing.
        val d = device ?: return
        if (!MqttUtils.isItc(d)) {
            Speaker.with(d).getSpeakerStatus()
        }
    }

    /**
     * Null values are dropped; every non-null reply goes to getAudioStatus.
     */
    private val sysStatusObserver = Observer<GetAudioStatusResultBean> { it?.let { getAudioStatus(it) } }

    @SuppressLint("SetTextI18n")
    private fun setInfo() {
        device?.let { d ->
            if (MqttUtils.isItc(d)) {
                si_wireless_set.visibility = View.GONE
                si_setting_speaker_hardware_version.visibility=View.GONE
            } else {
                si_wireless_set.visibility = View.VISIBLE
                si_setting_speaker_hardware_version.visibility=View.VISIBLE
            }
            // d.users holds the user list as JSON text; when parsing gives null, an empty list is
            // used, so the checks below never see null.
            val users = Gson().fromJson<List<ManagerManageResponse.DataBean.ItemsBean.UserinfosBean>>(d.users, object : TypeToken<List<ManagerManageResponse.DataBean.ItemsBean.UserinfosBean>>() {}.type)
                    ?: ArrayList<ManagerManageResponse.DataBean.ItemsBean.UserinfosBean>()
            if (users.isEmpty()) {
                si_current_users.visibility = View.GONE
            } else {
                si_current_users.visibility = View.VISIBLE
                // Shows the count with a suffix, e.g. three users give "3人".
                si_current_users.desc = "${users.size}人"
            }
            val isItc = MqttUtils.isItc(d)
            // only the org admin or the device's own user may edit or unbind it
            if (User.orgId() == -1L || User.isAdmin() || device?.is_self == 1) {
                // This branch is also taken when User.orgId() is -1; the name arrow always shows
                // here, while the IP and wireless arrows only show for non-ITC devices.
                findViewById<LinearLayout?>(R.id.ll_unbind)?.visibility = View.VISIBLE
                si_setting_speaker_name.showArrow = true
                si_setting_speaker_IP.showArrow = !isItc
                si_wireless_set.showArrow = !isItc
            } else {
                findViewById<LinearLayout?>(R.id.ll_unbind)?.visibility = View.GONE
                si_setting_speaker_name.showArrow = false
                si_setting_speaker_IP.showArrow = false
                si_wireless_set.showArrow = false
            }
            si_setting_speaker_bluetooth.visibility = if (isItc) View.GONE else View.VISIBLE
            si_setting_speaker_person.visibility = if (isItc) View.GONE else View.VISIBLE
            si_setting_speaker_net_mode.visibility = if (isItc) View.GONE else View.VISIBLE
            si_setting_speaker_restart.visibility = if (isItc) View.GONE else View.VISIBLE
            si_setting_speaker_hardware_version.visibility= if (isItc) View.GONE else View.VISIBLE
            // ITC devices never show the unbind row; for other devices it keeps the visibility the
            // permission check above gave it.
            ll_unbind.visibility = if (isItc) View.GONE else ll_unbind.visibility
            // Missing fields show as empty text until a status reply fills them.
            si_setting_speaker_name.desc = d.deviceName ?: ""
            si_setting_speaker_IP.desc = d.eth_ip ?: ""
            si_setting_speaker_MAC.desc = d.mac ?: ""
            si_setting_speaker_soft_version.desc = d.softVersion ?: ""
            si_setting_speaker_hardware_version.desc = d.hardwareVersion ?: ""
            hideSomeSi()
        }
    }

    private fun initObserver() {
        Speaker.observed("/status/sys", GetAudioStatusResultBean::class.java).observe(this, sysStatusObserver)
    }

    @SuppressLint("SetTextI18n")
    private fun getAudioStatus(result: GetAudioStatusResultBean) {
        // An empty field in the reply keeps the text already shown instead of blanking it. For
        // example, hardwareVer "" leaves the version from the device extra in place.
        si_setting_speaker_hardware_version?.let {
            it.desc = if (result.hardwareVer.isEmpty()) {
                if (si_setting_speaker_hardware_version != null) si_setting_speaker_hardware_version.desc else ("")
            } else {
                result.hardwareVer
            }
        }

        si_setting_speaker_soft_version?.let {
            it.desc = if (result.softVer.isEmpty()) if (si_setting_speaker_soft_version != null) si_setting_speaker_soft_version.desc else ("") else result.softVer
        }

        // An empty bt value leaves bluetoothState as it was; any non-empty value other than "on"
        // sets it false.
        if (result.bt.isNotEmpty()) {
            bluetoothState = "on" == result.bt
        }

        if (result.eq.isNotEmpty()) {
            voiceState = "voice" == result.eq
        }
            // A visible bluetooth item means the device is not "HL-BOX-B003", so networkMode is
            // read here. In the other branch audio_mode, lte_ip and net_mode are read instead,
            // with unknown net_mode shown as "有线网络". The person icon is set here even when that
            // item is hidden.
            if (si_setting_speaker_bluetooth.visibility == View.VISIBLE) {
                si_setting_speaker_bluetooth.setDescIcon(resources.getDrawable(if (bluetoothState) R.mipmap.btn_open else R.mipmap.btn_off))
                si_setting_speaker_person.setDescIcon(resources.getDrawable(if (voiceState) R.mipmap.btn_open else R.mipmap.btn_off))
                si_setting_speaker_net_mode?.desc = when {
                    "LINE" == result.networkMode -> "有线网络"
                    "LTE" == result.networkMode -> "4G网络"
                    else -> "无线网络"
                }
            } else {
                audioMode = result.audio_mode
                findViewById<SettingItem>(R.id.audio_mode).desc = when (result.audio_mode) {
                    0 -> "网络音频播放模式"
                    1 -> "蓝牙音频播放模式"
                    2 -> "音频输入播放模式"
                    else -> "网络音频播放模式"
                }
                // Unlike the IP fields below, lte_ip is written even when it is empty.
                findViewById<SettingItem>(R.id.si_fw).desc = result.lte_ip
                si_setting_speaker_net_mode?.desc = when (result.net_mode) {
                    "LINE" -> "有线网络"
                    "LTE" -> "蜂窝网络"
                    "WIFI" -> "无线网络"
                    else -> "有线网络"
                }
            }
            si_setting_speaker_IP?.let {
                it.desc =
                        if (result.eth_ip.isEmpty()) (if (si_setting_speaker_IP != null) si_setting_speaker_IP.desc else "") else result.eth_ip
            }
            si_wireless_set?.let {
                it.desc =
                        if (result.wifi_ip.isEmpty()) (if (si_wireless_set != null) si_wireless_set.desc else "") else result.wifi_ip
            }
            // Kept so the IP and wireless screens can be started with the latest reply.
            audioStatus = result
    }

    @OnClick(R.id.audio_mode, R.id.si_current_users, R.id.si_setting_speaker_name, R.id.si_setting_speaker_restart, R.id.si_setting_speaker_bluetooth, R.id.si_setting_speaker_IP, R.id.si_wireless_set, R.id.si_setting_speaker_person, R.id.tv_unbind)
    fun onViewClicked(view: View) {
        // When AntiShake's check returns true for this view id, the click is ignored.
        if (AntiShake.instance().check(view.id)) {
            return
        }
        // Without a device extra, clicks do nothing.
        device?.let { device ->
            val speaker = Speaker.with(device)
            when (view.id) {
                R.id.si_current_users -> {
                    // Same parsing as setInfo; an empty list gives a toast and no dialog.
                    val users = Gson().fromJson<List<ManagerManageResponse.DataBean.ItemsBean.UserinfosBean>>(device.users, object : TypeToken<List<ManagerManageResponse.DataBean.ItemsBean.UserinfosBean>>() {}.type)
                            ?: ArrayList<ManagerManageResponse.DataBean.ItemsBean.UserinfosBean>()
                    if (users.isEmpty()) {
                        ToastUtil.show("当前无人使用")
                        return
                    }
                    DialogUtil.currentUsers(this, users)
                }
                R.id.audio_mode -> {
                    // Unknown stored modes start the dialog at "LOCAL". The callback maps back
                    // "BT" to 1, "JACK" to 2 and anything else, null included, to 0. audioMode
                    // itself only changes when the next status reply arrives.
                    val s = when (audioMode) {
                        0 -> "LOCAL"
                        1 -> "BT"
                        2 -> "JACK"
                        else -> "LOCAL"
                    }
                    DialogUtil.audioMode(this, object : OnAudioModeChanged {
                        override fun getMode(mode: String?) {
                            var modes = 0
                            modes = when (mode) {
                                "BT" -> 1
                                "JACK" -> 2
                                else -> 0
                            }
                            Speaker.with(this@DeviceSettingActivity.device!!).switchAudioMode(modes)
                        }

                    }, s)
                }
                R.id.si_setting_speaker_IP -> {
                    // Opens only for non-ITC devices when orgId is -1 or the user is admin; unlike
                    // setInfo's arrow check, is_self alone does not allow it.
                    if (!MqttUtils.isItc(device) && (User.orgId() == -1L || User.isAdmin()))
                    startActivity<SpeakerIPSettingActivity>("speaker" to this.device, "status" to audioStatus)
                }
                R.id.si_wireless_set -> {
                    if (!MqttUtils.isItc(device) && (User.orgId() == -1L || User.isAdmin()))
                    startActivity<WirelessSetActivity>("speaker" to this.device, "status" to audioStatus)
                }
                R.id.tv_unbind -> {
                    // Unbinding only starts after the user confirms in this dialog.
                    AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("确定解除绑定？")
                            .setPositiveButton("确定") { _, _ ->
                                unBind()
                            }
                            .setNegativeButton("取消") { _, _ ->
                            }.create().show()
                }
                R.id.si_setting_speaker_bluetooth -> {
                    // The state is flipped and sent, and the icon updated, without waiting for a
                    // reply; the next status reply with a non-empty bt value overwrites it.
                    bluetoothState = !bluetoothState
                    speaker.openBluetooth(bluetoothState)
                    si_setting_speaker_bluetooth.setDescIcon(resources.getDrawable(if (bluetoothState) R.mipmap.btn_open else R.mipmap.btn_off))
                }
                R.id.si_setting_speaker_person -> {
                    voiceState = !voiceState
                    speaker.openPersonVoice(voiceState)
                    si_setting_speaker_person.setDescIcon(resources.getDrawable(if (voiceState) R.mipmap.btn_open else R.mipmap.btn_off))
                }
                R.id.si_setting_speaker_restart -> {
                    // An onlineState of 0 stops here with a toast and no dialog.
                    if (this.device?.onlineState==0){
                        ToastUtil.show("听学机已离线")
                        return
                    }
                    AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("确定听学机系统重启？")
                            .setPositiveButton("确定") { _, _ ->
                                speaker.restart()
                                ToastUtil.show("正在重启")
                            }
                            .setNegativeButton("取消") { _, _ ->
                            }.create().show()
                }

                R.id.si_setting_speaker_name -> {
                    // Same rule as the IP item: is_self users who are not admins cannot rename.
                    if (User.orgId() != -1L && !User.isAdmin())
                        return
                    singleInputDialog(this, "修改设备名称", si_setting_speaker_name.desc, 30) { result ->
                        when {
                            // An empty name gives a warning and sends no request.
                            result.isEmpty() -> ToastUtil.warn("请输入设备名称")
                            else -> {
                                Request.request(HttpUtil.device().rename(User.orgId().toString(), device.id.toString(), result), "修改设备名称", object : Result<ResultBean<String>>() {
                                    override fun get(response: ResultBean<String>?) {
                                        // Only when ret is true are the device object, the item,
                                        // the title and DeviceCache updated; otherwise nothing
                                        // changes on screen.
                                        if (response?.ret == true) {
                                            ToastUtil.show("设备名称已修改为:$result")
                                            device.deviceName = result
                                            findViewById<SettingItem>(R.id.si_setting_speaker_name).desc = result
                                            initDefaultTitleBar(device.deviceName ?: "设置")
                                            DeviceCache.refresh()
                                        }
                                    }

                                    // Nothing is done when the request finishes, whether it
                                    // succeeded or not.
                                    override fun over(success: Boolean) {

                                    }

                                })
                            }
                        }
                    }
                }
            }
        }

    }

    private fun unBind() {
        // With no device, an empty id is sent. On success the activity only finishes once
        // DeviceCache.refresh runs its callback.
        Request.request(HttpUtil.device().unbind(device?.id?.toString() ?: ""), "解除绑定听学机", object : Result<AddDeviceResult>() {
            override fun get(response: AddDeviceResult?) {
                if (response?.ret == true){
                    ToastUtil.show("已经解除绑定")
                    DeviceCache.refresh { finish() }
                }
            }

            override fun over(success: Boolean) {
            }

        })
    }

}
