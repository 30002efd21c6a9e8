/*
 * Runs a 4G speaker status screen: it sends a status request through Speaker, spins a refresh
 * animation while it waits, and hands status replies and the HTTP 4G info to the view. A handler
 * serialises the state: message 1 marks a request pending and starts the spin, and message 2
 * clears it and stops the spin, sent either by a reply observer or by a 20-second timeout.
 * setAnimatorByView must run before requests for the spin to show. The observers added by
 * initSysStatusObserver are registered forever and stay active until removeNotifyDeviceObserver.
 */
package com.xa.heard.ui.listenbox.presenter

import android.animation.Animator
import android.animation.AnimatorInflater
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.xa.heard.R
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetAudioStatusResultBean
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.view.Loudspeaker4GNetWorkView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse

class Loudspeaker4GNetWorkPresenter : APresenter<Loudspeaker4GNetWorkView>() {
    //刷新动画
    private var animator: Animator? = null
    /**
     * True when no status request is waiting; requestDeviceSystem does nothing while it is false,
     * so repeated calls send at most one request per round.
     */
    private var hasDown = true
    private val mHandler =
        object : Handler(Looper.myLooper()!!) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    // Message 1 opens a round: it blocks further requests and starts the spin.
                    1 -> {
                        hasDown = false
                        animator?.start()
                    }
                    // Message 2 closes a round, whether it comes from a reply or from the timeout,
                    // and lets the next request through.
                    2 -> {
                        hasDown = true
                        animator?.end()
                        animator?.resume()
                    }
                }
            }
        }

    companion object {
        fun newInstance() = Loudspeaker4GNetWorkPresenter()
        fun newInstance(loudspeaker4GNetWorkView: Loudspeaker4GNetWorkView) =
            Loudspeaker4GNetWorkPresenter().apply { mView = loudspeaker4GNetWorkView }
    }


    fun setAnimatorByView(view: View) {
        animator = AnimatorInflater.loadAnimator(mContext, R.animator.refresh_rotation_anim)
        animator?.interpolator = LinearInterpolator()
        animator?.setTarget(view)
    }


    private val sysStatusObserver = Observer<GetAudioStatusResultBean> { sysStatus ->
        mHandler.removeMessages(2)
        mHandler.sendEmptyMessage(2)
        mView.activeBackDeviceSysData(sysStatus)
    }
    private val callbackStatusObserver = Observer<GetAudioStatusResultBean> { sysStatus ->
        mHandler.removeMessages(2)
        mHandler.sendEmptyMessage(2)
        // Replies on /status/bluetooth go to the passive handler, while /status/sys replies go to
        // the active one.
        mView.passiveBackDeviceSysData(sysStatus)
    }

    fun initSysStatusObserver() {
        // observeForever has no lifecycle owner, so these registrations outlive the screen unless
        // removeNotifyDeviceObserver runs.
        Speaker.observed("/status/sys", GetAudioStatusResultBean::class.java)
            .observeForever(sysStatusObserver)

        Speaker.observed("/status/bluetooth", GetAudioStatusResultBean::class.java)
            .observeForever(callbackStatusObserver)
    }


    fun requestDeviceSystem(device: DevicesBean?) {
        if (hasDown) {
            // The !! throws on a null device even though the parameter type allows null.
            Speaker.with(device!!).getSpeakerStatus()
            mHandler.sendEmptyMessage(1)
            // 20000 ms: if no reply arrives within 20 s, message 2 stops the spin and reopens
            // requests.
            mHandler.sendEmptyMessageDelayed(2, 20000)
        }
    }

    fun show4GMobileSignal(mobile_signal: Int, imgView: ImageView) {
        // Example: a signal of 12 falls in 11..15 and shows icon_sig_3; any value up to 5,
        // negatives included, shows icon_sig_1; anything above 32 sets the white colour resource
        // instead of an icon.
        imgView.setImageResource(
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

    fun removeNotifyDeviceObserver() {
        Speaker.observed("/status/sys", GetAudioStatusResultBean::class.java)
            .removeObserver(sysStatusObserver)
        Speaker.observed("/status/bluetooth", GetAudioStatusResultBean::class.java)
            .removeObserver(callbackStatusObserver)
        // Clears the pending timeout as well, so if a round was open hasDown stays false until
        // resetAnimator(true) is called.
        mHandler.removeCallbacksAndMessages(null)
    }

    fun resetAnimator(type: Boolean) {
        // Sets the pending flag directly, so a lost connection blocks refreshing until it is back,
        // drops the pending timeout and stops the spin.
        hasDown = type
        mHandler.removeMessages(2)
        animator?.end()
    }

    fun destroy() {
        // Clears only handler messages; the forever observers stay registered unless
        // removeNotifyDeviceObserver is also called.
        mHandler.removeCallbacksAndMessages(null)
    }

    fun requestDeviceInfo(device_id: String) {
        mView.showLoadView()
        Request.request(
            HttpUtil.device().getStatus(device_id, "4g"),
            "",
            object : Result<DeviceInfoResponse>() {
                // Unlike the other presenters this callback takes a non-null response, and it
                // hides the loading view on this path; over(false) also hides it when reporting
                // failure.
                override fun get(response: DeviceInfoResponse) {
                    mView.hideLoadView()
                    if (response.ret && response.data != null) {
                        // The !! relies on the null check of data just above.
                        mView.requestDeviceInfoSuccess(response.data!!)
                    } else {
                        mView.requestDeviceInfoFail()
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                        mView.requestDeviceInfoFail()
                    }
                }
            })

    }


}
