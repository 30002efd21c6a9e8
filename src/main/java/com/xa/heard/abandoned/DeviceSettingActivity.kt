/*
 * Shows a settings screen for one speaker device passed in through the intent, filling its rows
 * from the stored device record and keeping them updated from "/status/sys" reports. initView
 * reads the device, registers the status observer and then runs setInfo. setInfo decides row
 * visibility and edit arrows from the device kind and the user's role, then hideSomeSi adjusts
 * rows by device type. Taps go through onViewClicked, which either sends commands through Speaker,
 * calls the HTTP device API, or opens the wireless and IP screens with the latest status report.
 * bluetoothState, voiceState, audioMode and audioStatus are written by status reports and by taps.
 */
package com.xa.heard.abandoned

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.gson.reflect.TypeToken
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.SpeakerIPSettingActivity
import com.xa.heard.activity.WirelessSetActivity
import com.xa.heard.extension.singleInputDialog
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetAudioStatusResultBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.AddDeviceResult
import com.xa.heard.utils.rxjava.response.ManagerManageResponse
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.shared.User
import kotlinx.android.synthetic.main.activity_device_oldsetting.*
import org.jetbrains.anko.startActivity

class DeviceSettingActivity : AActivity() {
    /**
     * Local copy of the Bluetooth switch. A status report overwrites it only when its bt field is
     * non-empty, so an empty field keeps the last known value.
     */
    private var bluetoothState: Boolean = false
    private var voiceState: Boolean = false
    /**
     * Defaults to 0, so before any report the audio mode dialog preselects "LOCAL".
     */
    private var audioMode: Int = 0 //1 蓝牙 2 音频输入 其他 网络音频
    /**
     * Latest status report, or null until the first one arrives. It is handed as-is to the
     * wireless and IP screens, so they can receive null.
     */
    private var audioStatus: GetAudioStatusResultBean? = null

    /**
     * Reads the "device" extra on every call and returns null when the extra is absent.
     */
    private fun getDevice(): DevicesBean? =
            intent.getParcelableExtra("device")

    override fun initView() {
        setContentView(R.layout.activity_device_oldsetting)
        ButterKnife.bind(this)
        initDefaultTitleBar(getDevice()?.deviceName ?: "设置")
        // With no device the screen stays open but shows a tip, and neither the observer nor the
        // rows are set up.
        getDevice() ?: run {
            showTip("设备信息获取错误", false)
            return
        }
        // sysStatusObserver is a property initialised when the object is constructed, so it
        // already exists when this runs even though it is declared further down.
        initObserver()
        setInfo()
    }

    /**
     * Keyed only on device_type "HL-BOX-B003" and deviceModel "RDA". For example, a B003 box hides
     * Bluetooth and voice and shows audio mode and si_fw, while an RDA model hides voice and IP.
     */
    private fun hideSomeSi() {
        si_setting_speaker_bluetooth.visibility =
                if (getDevice()?.device_type == "HL-BOX-B003") View.GONE else View.VISIBLE

        si_setting_speaker_person.visibility =
                if (getDevice()?.device_type == "HL-BOX-B003" || getDevice()?.deviceModel == "RDA") View.GONE else View.VISIBLE

        audio_mode.visibility =
                if (getDevice()?.device_type == "HL-BOX-B003") View.VISIBLE else View.GONE

        si_fw.visibility =
                if (getDevice()?.device_type == "HL-BOX-B003") View.VISIBLE else View.GONE

        si_setting_speaker_IP.visibility =
                if (getDevice()?.deviceModel == "RDA") View.GONE else View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground asks the speaker for its status again. itc devices are
        // skipped.
        val device = getDevice() ?: return
        if (MqttUtils.isItc(device))
            return
        Speaker.with(device).getSpeakerStatus()
    }

    private fun setInfo() {
        getDevice()?.apply {
            if (MqttUtils.isItc(this)) {
                si_wireless_set.visibility = View.GONE
                si_setting_speaker_hardware_version.visibility = View.GONE
            } else {
                si_wireless_set.visibility = View.VISIBLE
                si_setting_speaker_hardware_version.visibility = View.VISIBLE
            }

            //用户列表
            val currentUsers = ClassOrJsonUtils.json2Bean<List<ManagerManageResponse.DataBean.ItemsBean.UserinfosBean>>(users
                    , object : TypeToken<List<ManagerManageResponse.DataBean.ItemsBean.UserinfosBean>>() {}.type) ?: ArrayList()
            // A null or unparseable users JSON becomes an empty list, which hides the row.
            // Otherwise the row shows the count, e.g. 3 users gives "3人".
            if (currentUsers.isEmpty()) {
                si_current_users.visibility = View.GONE
            } else {
                si_current_users.visibility = View.VISIBLE
                si_current_users.desc = "${currentUsers.size}人"
            }

            val itc = MqttUtils.isItc(this) //是否为itc设备

            /**
             * 平台账号、管理员或设备创建者可编辑
             * 其余用户隐藏解绑并去掉编辑箭头
             */
            if (User.orgId() == -1L || User.isAdmin() || (getDevice()?.is_self == 1) ){
                //通用信息
                ll_unbind?.visibility = View.VISIBLE
                // Platform accounts (orgId -1), admins and the device's creator get the unbind
                // area and edit arrows. IP and wireless arrows stay off for itc devices even then.
                si_setting_speaker_name.setShowArrow(true)
                si_setting_speaker_IP.setShowArrow(!itc)
                si_wireless_set.setShowArrow(!itc)
            }else{
                //不是创建者 隐藏部分组件
                ll_unbind?.visibility = View.GONE
                si_setting_speaker_name.setShowArrow(false)
                si_setting_speaker_IP.setShowArrow(false)
                si_wireless_set.setShowArrow(false)
            }

            //itc设备隐藏以下组件
            si_setting_speaker_bluetooth.visibility = if (itc) View.GONE else View.VISIBLE
            si_setting_speaker_person.visibility = if (itc) View.GONE else View.VISIBLE
            si_setting_speaker_net_mode.visibility = if (itc) View.GONE else View.VISIBLE
            si_setting_speaker_restart.visibility = if (itc) View.GONE else View.VISIBLE
            si_setting_speaker_hardware_version.visibility = if (itc) View.GONE else View.VISIBLE
            // For non-itc devices this keeps whatever the role check above chose.
            ll_unbind.visibility = if (itc) View.GONE else ll_unbind.visibility

            si_setting_speaker_name.desc = deviceName ?: ""
            si_setting_speaker_IP.desc = eth_ip ?: ""
            si_setting_speaker_MAC.desc = mac ?: ""
            si_setting_speaker_soft_version.desc = softVersion ?: ""
            si_setting_speaker_hardware_version.desc = hardwareVersion ?: ""

            // Runs last, so for the Bluetooth, voice and IP rows its device-type rules replace the
            // itc-based visibility set above. For example, a non-B003 itc device ends with
            // Bluetooth visible again.
            hideSomeSi()
        }

    }

    private fun initObserver() {
        // The observer is bound to this activity's lifecycle, so reports are delivered only while
        // the screen is alive.
        Speaker.observed("/status/sys", GetAudioStatusResultBean::class.java)
                .observe(this, sysStatusObserver)
    }

    private val sysStatusObserver = androidx.lifecycle.Observer<GetAudioStatusResultBean> { sysStatus ->
        getAudioStatus(sysStatus)
    }

    private fun getAudioStatus(result: GetAudioStatusResultBean) {
        // An empty field in the report keeps the text already shown. The elvis turns a null
        // previous text into "". For example, hardwareVer "" with desc "V1" leaves "V1".
        si_setting_speaker_hardware_version?.desc = result.hardwareVer.ifEmpty {
            si_setting_speaker_hardware_version?.desc
        } ?: ""
        si_setting_speaker_soft_version?.desc = result.softVer.ifEmpty {
            si_setting_speaker_soft_version?.desc
        } ?: ""

        if (result.bt.isNotEmpty()) {
            bluetoothState = "on" == result.bt
        }
        if (result.eq.isNotEmpty()) {
            voiceState = "voice" == result.eq
        }
        // This branch test relies on hideSomeSi: the Bluetooth row is hidden only for
        // "HL-BOX-B003". Those boxes take the else path with audio mode, LTE IP and net_mode,
        // while other devices use bt, eq and networkMode.
        if (si_setting_speaker_bluetooth?.visibility == View.VISIBLE) {
            si_setting_speaker_bluetooth?.descIcon = resources.getDrawable(if (bluetoothState)
                R.mipmap.btn_open else R.mipmap.btn_off)
            si_setting_speaker_person?.descIcon = resources.getDrawable(if (voiceState)
                R.mipmap.btn_open else R.mipmap.btn_off)
            // Any networkMode other than LINE or LTE, including empty, is shown as wireless.
            si_setting_speaker_net_mode?.desc = if ("LINE" == result.networkMode)
                "有线网络" else if ("LTE" == result.networkMode) "4G网络" else "无线网络"
        } else {
            /**
             * 1 蓝牙 2 音频输入 0 网络音频
             */
            audioMode = result.audio_mode
            // Besides updating the label, audioMode is stored so the audio mode dialog can
            // preselect the current mode.
            audio_mode.desc = when (result.audio_mode) {
                1 -> "蓝牙音频播放模式"
                2 -> "音频输入播放模式"
                else -> "网络音频播放模式"
            }
            // Unlike the IP rows below, an empty lte_ip is written as-is and clears the previous
            // text.
            si_fw.desc = result.lte_ip
            if (si_setting_speaker_net_mode != null) {
                when (result.net_mode) {
                    "LTE" -> si_setting_speaker_net_mode?.desc = "蜂窝网络"
                    "LINE" -> si_setting_speaker_net_mode?.desc = "有线网络"
                    "WIFI" -> si_setting_speaker_net_mode?.desc = "无线网络"
                    else -> si_setting_speaker_net_mode?.desc = "有线网络"
                }
            }
        }
        si_setting_speaker_IP?.desc = result.eth_ip.ifEmpty {
            si_setting_speaker_IP?.desc
        } ?: ""

        if(si_wireless_set != null){
            si_wireless_set?.desc = result.wifi_ip.ifEmpty {
                si_wireless_set?.desc
            } ?: ""
        }

        // Stored after the views are updated. The screens opened from the wireless and IP rows
        // receive this object.
        audioStatus = result
    }

    @OnClick(R.id.si_setting_speaker_name, R.id.iv_back_title, R.id.si_setting_speaker_restart,
            R.id.si_setting_speaker_bluetooth, R.id.si_setting_speaker_IP, R.id.si_setting_speaker_person,R.id.si_current_users,
            R.id.si_wireless_set, R.id.tv_unbind, R.id.audio_mode)
    fun onViewClicked(view: View) {
        // When check reports true for this view id, the click is dropped before any device lookup.
        if (AntiShake.instance().check(view.id)) return
        getDevice()?.let {
            val deviceControl = Speaker.with(it)

            when (view.id) {
                R.id.si_current_users -> {
                    // Parses the users JSON again on tap rather than reusing setInfo's list, so it
                    // reflects the device object's current users field.
                    val currentUsers = ClassOrJsonUtils.json2Bean<List<ManagerManageResponse.DataBean.ItemsBean.UserinfosBean>>(it.users
                            , object : TypeToken<List<ManagerManageResponse.DataBean.ItemsBean.UserinfosBean>>() {}.type) ?: ArrayList()

                    if (currentUsers.isEmpty()) {
                        ToastUtil.show("当前无人使用")
                        return
                    }
                    DialogUtil.currentUsers(this, currentUsers)
                }
                R.id.si_setting_speaker_name -> {
                    // Only platform accounts and admins may rename. Creators (is_self) get the
                    // edit arrow in setInfo but are not admitted here.
                    if (User.orgId() == -1L || User.isAdmin()){
                        singleInputDialog(this, "修改设备名称", si_setting_speaker_name?.desc, 30) { name ->
                            if (name.isEmpty()) {
                                ToastUtil.warn("请输入设备名称")
                            } else {
                                Request.request(
                                        HttpUtil.device().rename(User.orgId().toString(), it.id.toString(), name),
                                        "修改设备名称", object : Result<ResultBean<String>>() {
                                    override fun get(response: ResultBean<String>?) {
                                        // Only a response with ret true updates the local device
                                        // name, the row, the title bar and the device cache.
                                        // Failures change nothing on screen.
                                        response?.takeIf { resultBean -> resultBean.ret }?.let { _ ->
                                            ToastUtil.show("设备名称已修改为:" + name)
                                            it.deviceName = name
                                            si_setting_speaker_name?.desc = name
                                            initDefaultTitleBar(it.deviceName ?: "设置")
                                            DeviceCache.refresh()
                                        }
                                    }

                                    override fun over(success: Boolean) {
                                    }
                                })
                            }
                        }
                    }
                }
                // An onlineState of 0 stops here with a toast. Other values show the confirm
                // dialog, whose positive button sends the restart command.
                R.id.si_setting_speaker_restart -> {
                    //判断设备在线与否
                    if(getDevice()?.onlineState == 0){
                        ToastUtil.show("听学机已离线")
                        return
                    }

                    AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("确定听学机系统重启？")
                            .setPositiveButton("确定") { dialog, which ->
                                    deviceControl.restart()
                                    ToastUtil.show("正在重启")
                            }
                            .setNegativeButton("取消") { dialog, which -> {} }
                            .create().show()
                }

                R.id.si_setting_speaker_bluetooth -> {
                    // The state is flipped and sent at once, and the icon follows the new local
                    // value without waiting for the device. A later status report with a non-empty
                    // bt field can flip it back.
                    bluetoothState = !bluetoothState
                    deviceControl.openBluetooth(bluetoothState)
                    si_setting_speaker_bluetooth?.descIcon = resources.getDrawable(if (!bluetoothState)
                        R.mipmap.btn_off else R.mipmap.btn_open)
                }
                R.id.si_setting_speaker_person -> {
                    voiceState = !voiceState  //切换人声 / 原声
                    deviceControl.openPersonVoice(voiceState)
                    si_setting_speaker_person?.descIcon = resources.getDrawable(if (!voiceState)
                        R.mipmap.btn_off else R.mipmap.btn_open)
                }
                R.id.si_wireless_set -> {
                    /**
                     * 非平台及管理员不可编辑
                     */
                    if (MqttUtils.isItc(this.getDevice()!!))
                        return
                    // Same role rule as the IP row: platform account or admin, regardless of
                    // is_self. getDevice is non-null here because the enclosing let already
                    // checked it.
                    if (User.orgId() != -1L && !User.isAdmin())
                        return

                    startActivity<WirelessSetActivity>(
                            "speaker" to getDevice(),
                            "status" to audioStatus)
                }
                R.id.si_setting_speaker_IP -> {
                    /**
                     * 非平台及管理员不可编辑
                     */
                    if (MqttUtils.isItc(this.getDevice()!!))
                        return
                    if (User.orgId() != -1L && !User.isAdmin())
                        return

                    startActivity<SpeakerIPSettingActivity>(
                            "speaker" to getDevice(),
                            "status" to audioStatus)
                }
                R.id.tv_unbind -> {
                    AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("确定解除绑定？")
                            .setPositiveButton("确定") { dialog, which -> unBind() }
                            .setNegativeButton("取消") { dialog, which -> {} }
                            .create().show()
                }
                R.id.audio_mode -> {

                    // Maps the stored numeric mode to the dialog's keys: 1 gives "BT", 2 gives
                    // "JACK", anything else "LOCAL". The dialog's choice is mapped back the same
                    // way, with unknown keys sent as 0.
                    val oldMode = when (audioMode) {
                        1 -> "BT"
                        2 -> "JACK"
                        else -> "LOCAL"
                    }

                    DialogUtil.audioMode(this@DeviceSettingActivity, { mode ->
                        val m = when (mode) {
                            "BT" -> 1 //蓝牙
                            "JACK" -> 2 //音频输入
                            else -> 0 //网络
                        }
                        Speaker.with(getDevice()!!).switchAudioMode(m)
                    }, oldMode)
                }
            }
        }
    }

    private fun unBind() {
        // With no device id an empty string is sent as the id.
        Request.request(HttpUtil.device().unbind(getDevice()?.id?.toString() ?: ""), "解除绑定听学机",
                object : Result<AddDeviceResult>() {
                    override fun get(response: AddDeviceResult?) {
                        response?.takeIf { it.ret }?.let {
                            ToastUtil.show("已经解除绑定")
                            // The screen closes only after the cache refresh callback runs, and
                            // only when the unbind response has ret true.
                            DeviceCache.refresh({
                                finish()
                            })
                        }
                    }

                    override fun over(success: Boolean) {
                    }
                })
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

}
