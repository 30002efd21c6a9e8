/*
 * Lets the user view and change a speaker's Wi-Fi settings. Fields are first filled from the
 * "status" intent extra, then refreshed from the "/status/sys" reply requested in initData.
 * Confirming sends the new SSID and password through Speaker, and the "/status/wifi/set" reply
 * shows a toast; on success it posts PushToListen and closes the screen. Both observers are
 * registered in initData and removed by topic in onDestroy. Online state always comes from the
 * speaker extra, never from a status reply.
 */
package com.xa.heard.activity

import android.app.AlertDialog
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.PushToListen
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetAudioStatusResultBean
import com.xa.heard.model.bean.mqttbean.StatusWifiSetBean
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.NetUtils
import com.xa.heard.utils.rxjava.ToastUtil
import org.greenrobot.eventbus.EventBus

class WirelessSetActivity: AActivity() {

    /**
     * Falls back to an empty bean when the extra is missing, so later reads need no null check.
     */
    val status by lazy {
        intent.getParcelableExtra("status") ?: GetAudioStatusResultBean()
    }
    val speaker by lazy {
        intent.getParcelableExtra("speaker") ?: DevicesBean()
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_wireless_set)
        initTitleBar(mContext.getString(R.string.wireless_config))
        status?.let {
            findViewById<EditText>(R.id.et_ssid).setText(it.wifi_ssid)
            findViewById<EditText>(R.id.et_password).setText(it.wifi_passwd)
            findViewById<TextView>(R.id.tv_status).text = if (speaker.onlineState == 1) mContext.getString(R.string.factory_test_device_online) else mContext.getString(R.string.factory_test_device_offline)
            findViewById<TextView>(R.id.tv_ip).text = it.wifi_ip
        }
        // The SSID must not be empty, and the password is either empty or 8 to 63 characters long.
        // A 5-character password shows a toast; an empty one passes.
        findViewById<Button>(R.id.bt_set).setOnClickListener {
            if(findViewById<EditText>(R.id.et_ssid).text.toString()==""){
                ToastUtil.show(R.string.wifi_name_is_null)
                return@setOnClickListener
            }
            val length = findViewById<EditText>(R.id.et_password).text.toString().length
            if (length>0&&(length < 8 || length > 63)) {
                ToastUtil.show(R.string.password_length_in_8_63)
                return@setOnClickListener
            }
            dialogTip()
        }
        // Changes the fields only when the phone's current Wi-Fi differs from the typed SSID, so a
        // password typed for the same network is kept.
        findViewById<TextView>(R.id.tv_current_wifi).setOnClickListener {
            val currentWifi = NetUtils.getCurrentWifi(mContext)
            if(currentWifi!=findViewById<EditText>(R.id.et_ssid).text.toString()) {
                findViewById<EditText>(R.id.et_ssid).setText(currentWifi)
                findViewById<EditText>(R.id.et_password).setText("")
            }
        }
    }

    /**
     * Kept in a field so the same instance can be passed to removeObserver in onDestroy.
     */
    private val sysStatusObserver = Observer<GetAudioStatusResultBean> { result ->
        getAudioStatus(result)
    }

    /**
     * A failed reply leaves the screen open so the user can retry.
     */
    private val wifiSetObserver = Observer<StatusWifiSetBean> { result ->
        ToastUtil.show(if (result.ret) R.string.setting_success else R.string.setting_error)
        if (result.ret) {
            EventBus.getDefault().post(PushToListen())
            finish()
        }
    }

    private fun initObserver() {
        Speaker.observed("/status/sys", GetAudioStatusResultBean::class.java)
            .observe(this, sysStatusObserver)
    }

    /**
     * The set button is enabled only when the speaker extra reports online state 1. A status reply
     * does not change that state.
     */
    private fun getAudioStatus(result: GetAudioStatusResultBean) {
        findViewById<EditText>(R.id.et_ssid).setText(result.wifi_ssid)
        findViewById<EditText>(R.id.et_password).setText(result.wifi_passwd)
        findViewById<TextView>(R.id.tv_status).text = if (speaker.onlineState == 1) mContext.getString(R.string.factory_test_device_online) else mContext.getString(R.string.factory_test_device_offline)
        findViewById<Button>(R.id.bt_set).isEnabled = speaker.onlineState==1
        findViewById<TextView>(R.id.tv_ip).text = result.wifi_ip
    }

    /**
     * The SSID and password are read when the user confirms, not when the dialog opens, so the
     * values sent are the ones shown at that moment.
     */
    private fun dialogTip() {
        AlertDialog.Builder(mContext)
            .setTitle(R.string.tips)
            .setMessage(R.string.save_and_restart_device)
            .setPositiveButton(R.string.sure) { _, _ ->
                Speaker.with(speaker).wifiSet(findViewById<EditText>(R.id.et_ssid).text.toString(), findViewById<EditText>(R.id.et_password).text.toString())
            }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .create()
            .show()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Both observers are attached before the status request is sent.
        initObserver()
        Speaker.observed("/status/wifi/set", StatusWifiSetBean::class.java)
            .observe(this, wifiSetObserver)
        Speaker.with(speaker).getSpeakerStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each observer is removed from the topic and class it was registered with in initData.
        Speaker.observed("/status/sys", GetAudioStatusResultBean::class.java)
            .removeObserver(sysStatusObserver)
        Speaker.observed("/status/wifi/set", StatusWifiSetBean::class.java)
            .removeObserver(wifiSetObserver)
    }
}
