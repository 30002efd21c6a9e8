/*
 * Shows and changes a Bluetooth device's settings through a comma-separated text command protocol.
 * The device comes from the "device" intent extra, and initView registers this activity as
 * BleUtil's info listener, then enables notifications and sends GET_STATUS when the first
 * bleNotify callback reports true. Replies arrive through info(), which stores them in
 * receiveData. handleResult then splits the stored reply and dispatches on its command field,
 * updating the state flags and the SettingItem rows. Click handlers write commands; switch clicks
 * record the requested state in the *Target fields, and the SET_SWITCH_STATE reply later copies
 * that state into the *IsOpen flags.
 */
package com.xa.heard.ble

import android.os.Parcelable
import android.widget.FrameLayout

import com.clj.fastble.data.BleDevice
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.listner.BleInfoListener
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.widget.menu.SettingItem

import org.jetbrains.anko.startActivity

class BleDeviceInfoActivity : AActivity(), BleInfoListener {

    /**
     * Resolved on first use; the !! and cast throw if the extra is absent or not a BleDevice.
     */
    private val bleDevice: BleDevice by lazy {
        intent.getParcelableExtra<Parcelable>("device")!! as BleDevice
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_ble_device_info)
        initTitleBar(bleDevice.name ?: "")
        // The device and listener are handed to BleUtil before any write, so the GET_STATUS reply
        // has a receiver.
        BleUtil.setBleDevice(bleDevice)
        BleUtil.setInfoResultListener(this)
        showLoadingDialog(mContext.getString(R.string.loading_data))
        BleUtil.bleNotify({
            if (it) {
                BleUtil.write(getStatus)
            }
        }, {
            hideLoadingDialog()
        })
        whenClick()
    }

    private fun whenClick() {
        findViewById<SettingItem>(R.id.si_line_status).setOnClickListener {
            startActivity<BleIpConfigActivity>("device" to bleDevice)
        }

        findViewById<SettingItem>(R.id.ap_switch).setOnClickListener {
            // Requests the opposite of the last known AP state; apOpen itself changes only when
            // the ENABLE_AP_MODE or DISABLE_AP_MODE reply is handled.
            BleUtil.write(BleUtil.switchAp(!apOpen))
        }

        findViewById<SettingItem>(R.id.si_line_switch).setOnClickListener {
            // Example: with lineIsOpen false, lineTarget becomes true and the ETH command asks for
            // true; the icon flips only after a TRUE reply.
            lineTarget = !lineIsOpen
            BleUtil.write(BleUtil.setSwitchState("ETH", lineTarget))
        }

        findViewById<SettingItem>(R.id.si_wifi_switch).setOnClickListener {
            wifiTarget = !wifiIsOpen
            BleUtil.write(BleUtil.setSwitchState("WLAN", wifiTarget))
        }

        findViewById<SettingItem>(R.id.si_fw_switch).setOnClickListener {
            fwTarget = !fwIsOpen
            BleUtil.write(BleUtil.setSwitchState("LTE", fwTarget))
        }

        findViewById<SettingItem>(R.id.si_audio_mode).setOnClickListener {
            // The dialog receives the current audioMode, and its callback supplies the mode name
            // placed into the SET_AUDIO_SELECT command.
            DialogUtil.audioMode(mContext,{
                BleUtil.write("$,CALL,SET_AUDIO_SELECT,1,$it\r\n")
            }, audioMode)
        }

        findViewById<SettingItem>(R.id.si_wifi_status).setOnClickListener {
            // The Wi-Fi page opens only while AP mode is off, matching the arrow hidden whenever
            // apOpen is true.
            if (!apOpen) {
                startActivity<BleWifiActivity>("device" to bleDevice)
            }
        }

        findViewById<FrameLayout>(R.id.fl_disconnect).setOnClickListener {
            BleUtil.disconnect()
            ToastUtil.show(R.string.disconnected)
            finish()
        }
    }

    /**
     * Commands and replies share one shape, with comma-separated fields and the command name
     * third; outgoing commands end with CR LF.
     */
    private val getStatus = "$,CALL,GET_STATUS,0\r\n"

    /**
     * Last state reported by the device; showInfo fills these from a status reply, and the
     * single-command branches of handleResult update them.
     */
    private var apOpen = false
    private var lineIsOpen = false
    private var wifiIsOpen = false
    private var fwIsOpen = false
    private var lineTarget = false
    private var wifiTarget = false
    private var fwTarget = false
    private var audioMode = "LOCAL"

    private fun handleResult() {
        // Example: "$,CALL,GET_STATUS,0,..." gives list[2] = "GET_STATUS". Fields are read by
        // index without length checks, so a reply must carry every index its branch uses. Unlisted
        // command names are ignored.
        val list = receiveData.split(",")
        when (list[2]) {
            "GET_STATUS" -> showInfo(list)
            "ENABLE_AP_MODE" -> {
                // Field 4 carries the result, and anything other than "TRUE" leaves AP off and
                // shows the error toast.
                apOpen = list[4] == "TRUE"
                findViewById<SettingItem>(R.id.ap_switch)
                        .setDescIcon(resources.getDrawable(if (!apOpen) R.mipmap.btn_off else R.mipmap.btn_open))
                ToastUtil.show(if (apOpen) R.string.open_success else R.string.open_error)
                findViewById<SettingItem>(R.id.si_wifi_status).setShowArrow(!apOpen)
            }
            "DISABLE_AP_MODE" -> {
                apOpen = false
                findViewById<SettingItem>(R.id.ap_switch)
                        .setDescIcon(resources.getDrawable(if (!apOpen) R.mipmap.btn_off else R.mipmap.btn_open))
                findViewById<SettingItem>(R.id.si_wifi_status).setShowArrow(!apOpen)
            }
            "SET_SWITCH_STATE" -> {
                // Field 4 names the switch and field 5 the result. A non-TRUE result or an unknown
                // name shows switch_error and changes no flag.
                if (list[4] == "ETH" && list[5] == "TRUE") {
                    // Sets the local flag to the state the last write asked for, since the
                    // reply does not carry the new state.
                    lineIsOpen = lineTarget
                    findViewById<SettingItem>(R.id.si_line_switch)
                            .setDescIcon(resources.getDrawable(if (!lineIsOpen) R.mipmap.btn_off else R.mipmap.btn_open))

                } else if (list[4] == "WLAN" && list[5] == "TRUE") {
                    wifiIsOpen = wifiTarget
                    findViewById<SettingItem>(R.id.si_wifi_switch)
                            .setDescIcon(resources.getDrawable(if (!wifiIsOpen) R.mipmap.btn_off else R.mipmap.btn_open))
                } else if (list[4] == "LTE" && list[5] == "TRUE") {
                    fwIsOpen = fwTarget
                    findViewById<SettingItem>(R.id.si_fw_switch)
                            .setDescIcon(resources.getDrawable(if (!fwIsOpen) R.mipmap.btn_off else R.mipmap.btn_open))
                } else {
                    ToastUtil.show(R.string.switch_error)
                }
            }
            "SET_AUDIO_SELECT" -> {
                // On success, field 4 is stored as audioMode even when it is not one of the three
                // known names; in that case the description stays unchanged.
                if (list[5] == "TRUE") {
                    audioMode = list[4]
                    findViewById<SettingItem>(R.id.si_audio_mode).desc = when(list[4]) {
                        "LOCAL" -> mContext.getString(R.string.network_audio_play_mode)
                        "JACK" -> mContext.getString(R.string.aux_play_mode)
                        "BT" -> mContext.getString(R.string.bluetooth_play_mode)
                        else -> findViewById<SettingItem>(R.id.si_audio_mode).desc
                    }
                } else {
                    ToastUtil.show("切换失败")
                }
            }
        }
    }

    /**
     * Expects the status reply layout: fields 4 to 8 are text values, 9 to 12 are "1"/other switch
     * flags, 13 is the audio code, and 14 to 16 are link states.
     */
    private fun showInfo(infos: List<String>) {
        findViewById<SettingItem>(R.id.si_name).desc = bleDevice.name
        findViewById<SettingItem>(R.id.si_model).desc = infos[4]
        findViewById<SettingItem>(R.id.si_hard_version).desc = infos[5]
        findViewById<SettingItem>(R.id.si_sn).desc = infos[6]
        findViewById<SettingItem>(R.id.si_mac).desc = infos[7]
        findViewById<SettingItem>(R.id.si_soft_version).desc = infos[8]
        apOpen = infos[9] == "1"
        findViewById<SettingItem>(R.id.ap_switch).setDescIcon(resources.getDrawable(if (apOpen) R.mipmap.btn_open else R.mipmap.btn_off))
        findViewById<SettingItem>(R.id.si_wifi_status).setShowArrow(!apOpen)
        lineIsOpen = infos[10] == "1"
        findViewById<SettingItem>(R.id.si_line_switch).setDescIcon(resources.getDrawable(if (lineIsOpen) R.mipmap.btn_open else R.mipmap.btn_off))
        wifiIsOpen = infos[11] == "1"
        findViewById<SettingItem>(R.id.si_wifi_switch).setDescIcon(resources.getDrawable(if (wifiIsOpen) R.mipmap.btn_open else R.mipmap.btn_off))
        fwIsOpen = infos[12] == "1"
        findViewById<SettingItem>(R.id.si_fw_switch).setDescIcon(resources.getDrawable(if (fwIsOpen) R.mipmap.btn_open else R.mipmap.btn_off))
        // Example: code "1" gives "BT", and any code other than "0" or "1" falls to "JACK".
        audioMode = when(infos[13]) {
            "0" -> "LOCAL"
            "1" -> "BT"
            else -> "JACK"
        }
        findViewById<SettingItem>(R.id.si_audio_mode).desc = when (infos[13]) {
            "0" -> mContext.getString(R.string.network_audio_play_mode)
            "1" -> mContext.getString(R.string.bluetooth_play_mode)
            else -> mContext.getString(R.string.aux_play_mode)
        }
        // Only "0" reads as disconnected; every other value shows connected.
        findViewById<SettingItem>(R.id.si_line_status).desc = when(infos[14]) {
            "0" -> mContext.getString(R.string.disconnect)
            else -> mContext.getString(R.string.connected)
        }
        findViewById<SettingItem>(R.id.si_wifi_status).desc = when(infos[15]) {
            "0" -> mContext.getString(R.string.disconnect)
            else -> mContext.getString(R.string.connected)
        }
        findViewById<SettingItem>(R.id.si_fw_status).desc = when(infos[16]) {
            "0" -> mContext.getString(R.string.disconnect)
            else -> mContext.getString(R.string.connected)
        }
    }

    /**
     * handleResult reads this field instead of a parameter, so info() must assign it before
     * calling.
     */
    private var receiveData: String = ""
    override fun info(info: String?) {
        receiveData = info ?: ""
        // Null replies become empty and are dropped without parsing.
        if (receiveData.isEmpty()) {
            return
        }
        handleResult()
    }

}
