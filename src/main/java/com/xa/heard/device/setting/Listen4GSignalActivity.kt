/*
 * Shows the 4G details of one speaker device (operator, SIM ICCID, IMSI, signal level and raw
 * signal) from status messages. A refresh icon spins while a new status request is pending. A tap
 * on refresh asks the device for its status, posts message 1 to start the spin, and posts a
 * delayed message 2 as a 20 second timeout. A matching status reply sends message 2 at once to
 * stop the spin. hasDown is the shared flag: it is true when idle, so a tap may refresh, and false
 * while spinning or after the MQTT client reports a failed connection.
 */
package com.xa.heard.device.setting

import android.animation.Animator
import android.animation.AnimatorInflater
import androidx.lifecycle.Observer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.MqttConnectTypeEvent
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetAudioStatusResultBean
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.mqttCardData.DeviceMobileAnalysisUtils
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.widget.TitleBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Listen4GSignalActivity : AActivity(), View.OnClickListener {
    private var animator: Animator? = null
    private var hasDown: Boolean = true
    /**
     * Message 1 starts the spin and blocks refresh taps; message 2 stops it and allows them again.
     * Both run on the looper of the thread that built the activity.
     */
    private val mHandler = object : Handler(Looper.myLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    hasDown = false
                    animator?.start()
                }
                2 -> {
                    hasDown = true
                    animator?.end()
                    animator?.let { animator?.resume() }
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_4g_signal_layout)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initTitle()
        //注册广播
        EventBus.getDefault().register(this)
        // Without a device extra, nothing is requested and no observer is set up, so the screen
        // only shows the tip.
        if (getDevice() == null) {
            showTip(getString(R.string.device_info_error), false)
            return
        }
        initObserver()
        Speaker.with(getDevice()!!).getSpeakerStatus()
        showLoadingDialog()
        findViewById<ImageView>(R.id.img_refresh).setOnClickListener(this)
        animator = AnimatorInflater.loadAnimator(this, R.animator.refresh_rotation_anim)
        animator?.interpolator = LinearInterpolator()
        animator?.setTarget(findViewById<View>(R.id.img_refresh))
    }

    private fun getDevice(): DevicesBean? {
        return intent.getParcelableExtra<DevicesBean>("device")
    }

    private fun initTitle() {
        findViewById<TitleBar>(R.id.title_bar)!!.setBackgroundC(R.color.white)
        findViewById<TitleBar>(R.id.title_bar)!!.setTitle(getString(R.string.listen_4g_title))
        findViewById<TitleBar>(R.id.title_bar)!!.setLeftClickBack(true)
        findViewById<TitleBar>(R.id.title_bar)!!.setLeftImage(R.mipmap.nav_btn_back_black)
    }

    private fun initObserver() {
        Speaker.observed("/status/sys", GetAudioStatusResultBean::class.java).observe(this, sysStatusObserver)
        Speaker.observed("/status/bluetooth", GetAudioStatusResultBean::class.java).observe(this, callbackStatusObserver)
    }

    private val sysStatusObserver = object : androidx.lifecycle.Observer<GetAudioStatusResultBean?> {
        override fun onChanged(bean: GetAudioStatusResultBean?) {
            // Replies from other devices on the same topic are ignored by comparing MAC addresses.
            if (bean?.mac != getDevice()?.mac) {
                return
            }
            hideLoadingDialog()
            // Dropping the pending 20 second timeout before sending message 2 keeps that timeout
            // from firing later for a request already answered.
            mHandler.removeMessages(2)
            mHandler.sendEmptyMessage(2)
            findViewById<TextView>(R.id.network_operators).text = DeviceMobileAnalysisUtils.getDeviceMobileIMSI(bean?.IMSI)
            findViewById<TextView>(R.id.network_sim).text = bean?.ICCID
            // An empty or null mobile_signal is shown as level 0; otherwise the text is parsed as
            // an Int.
            show4GMobileSignal(if (TextUtils.isEmpty(bean?.mobile_signal)) 0 else bean?.mobile_signal?.toInt()!!)
            findViewById<TextView>(R.id.network_signal_strong).text = "${bean?.original_signal}dbm"
            findViewById<TextView>(R.id.network_imsi).text = bean?.IMSI
        }
    }

    private val callbackStatusObserver = object : Observer<GetAudioStatusResultBean?> {
        override fun onChanged(bean: GetAudioStatusResultBean?) {
            if (bean?.mac != getDevice()?.mac) {
                return
            }
            hideLoadingDialog()
            mHandler.removeMessages(2)
            mHandler.sendEmptyMessage(2)
            findViewById<TextView>(R.id.network_operators).text = DeviceMobileAnalysisUtils.getDeviceMobileIMSI(bean?.IMSI)
            findViewById<TextView>(R.id.network_sim).text = bean?.ICCID
            show4GMobileSignal(if (TextUtils.isEmpty(bean?.mobile_signal)) 0 else bean?.mobile_signal?.toInt()!!)
            // Unlike the /status/sys observer, this one shows the raw signal without the dbm
            // suffix.
            findViewById<TextView>(R.id.network_signal_strong).text = bean?.original_signal
            findViewById<TextView>(R.id.network_imsi).text = bean?.IMSI
        }
    }

    /**
     * Maps the level to one of five bar icons. For example, 13 falls in 11..15 and shows
     * icon_sig_3, while 0 and negatives show one bar and anything above 32 shows a plain white
     * color.
     */
    private fun show4GMobileSignal(mobile_signal: Int) {
        findViewById<ImageView>(R.id.network_signal).setImageResource(when(mobile_signal){
            in Int.MIN_VALUE..5 -> R.drawable.icon_sig_1
            in 6..10 -> R.drawable.icon_sig_2
            in 11..15 -> R.drawable.icon_sig_3
            in 16..20 -> R.drawable.icon_sig_4
            in 21..32 -> R.drawable.icon_sig_5
            else -> R.color.white
        })
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes pending messages, including a queued timeout, so the handler does not touch the
        // animator after the screen is gone.
        mHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.img_refresh ->{
                // Either a refresh is already running or the last MQTT connection event was a
                // failure.
                if (!hasDown){
                    return
                }
                Speaker.with(getDevice()!!).getSpeakerStatus()
                mHandler.sendEmptyMessage(1)
                mHandler.sendEmptyMessageDelayed(2, 20000)
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttConnectype(mqttConnectTypeEvent: MqttConnectTypeEvent){
        // Only connect_type false with connect_outcome true counts as connected. Any other pair
        // shows a warning and sets hasDown to false, which blocks refresh taps until a status
        // reply sends message 2.
        hasDown = if (!mqttConnectTypeEvent.connect_type && mqttConnectTypeEvent.connect_outcome){
            true
        }else{
            ToastUtil.warn("客户端连接失败,请检查网络稍后重试")
            false
        }
        // In either case the timeout is dropped and the spin stops at once.
        mHandler.removeMessages(2)
        animator?.end()
    }

}
