/*
 * Displays a 4G speaker's mobile-network details: operator, SIM ICCID, signal level, raw dBm, IMSI
 * and IMEI. initData first asks the backend through requestDeviceInfo. On success, the response is
 * mapped into a GetAudioStatusResultBean and shown; on either outcome, the presenter then queries
 * the device itself through requestDeviceSystem. The device's answers arrive through
 * activeBackDeviceSysData or passiveBackDeviceSysData, and every path renders through
 * updateSystemData. The refresh icon repeats the device query, and an MQTT connection event from
 * EventBus resets its animation and warns on failure.
 */
package com.xa.heard.ui.listenbox.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.MqttConnectTypeEvent
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetAudioStatusResultBean
import com.xa.heard.ui.listenbox.presenter.Loudspeaker4GNetWorkPresenter
import com.xa.heard.ui.listenbox.util.DeviceMobileAnalysisUtils
import com.xa.heard.ui.listenbox.view.Loudspeaker4GNetWorkView
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse
import com.xa.heard.widget.TitleBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Loudspeaker4GNetWorkSetting : AActivity(), Loudspeaker4GNetWorkView, View.OnClickListener {
    /**
     * Created in initData; until then every safe call on it is skipped.
     */
    private var mPresenter: Loudspeaker4GNetWorkPresenter? = null
    /**
     * Reads the device from the intent on every call. It returns null when the "device" extra is
     * absent.
     */
    private fun getDevice(): DevicesBean? {
        return intent.getParcelableExtra("device")
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_4g_loudspeaker_layout)

    }

    override fun initData( savedInstanceState: Bundle?) {
        // EventBus registration comes before the null-device early return, so the unregister in
        // onDestroy always has a matching register.
        initTitle()
        //注册通知消息
        EventBus.getDefault().register(this)
        mPresenter = Loudspeaker4GNetWorkPresenter.newInstance(this)
        mPresenter?.setmContext(this)
        mPresenter?.setAnimatorByView(findViewById(R.id.img_refresh))
        // Without a device, the screen shows an error tip and sets up no observer, refresh click
        // or request. The title and the presenter's animator are already in place.
        if (getDevice() == null) {
            showTip(getString(R.string.device_info_error), false)
            return
        }
        //初始化数据接收监听
        mPresenter?.initSysStatusObserver()
        //主动请求数据
        findViewById<ImageView>(R.id.img_refresh).setOnClickListener(this)
        //调用后台查询相应的4G 数据参数
        mPresenter?.requestDeviceInfo(getDevice()?.id.toString())
    }

    /**
     * The active and passive callbacks render identically; they differ only in what triggered the
     * device answer.
     */
    override fun activeBackDeviceSysData(sysStatus: GetAudioStatusResultBean?) {
        //手动刷新对应的返回数据
        updateSystemData(sysStatus)
    }

    override fun passiveBackDeviceSysData(sysStatus: GetAudioStatusResultBean?) {
        //请求后台失败的情况下，主动请求音响mqtt 返回对应的4G 参数
        updateSystemData(sysStatus)
    }

    /**
     * The fields keep their layout defaults until the device query answers.
     */
    override fun requestDeviceInfoFail() {
        //请求失败的情况下，主动请求音响mqtt
        mPresenter?.requestDeviceSystem(getDevice())
    }

    override fun requestDeviceInfoSuccess(data: DeviceInfoResponse.DeviceInfoBean) {
        //请求成功的情况下，主动请求音响mqtt
        val sysStatus = GetAudioStatusResultBean()
        // Null backend fields become empty strings, so the text views show blanks rather than
        // "null".
        sysStatus.ICCID = data.sim_id ?: ""
        // A blank signal becomes "0"; otherwise parsing normalizes the number, e.g. "07" becomes
        // "7". Non-numeric text throws NumberFormatException.
        sysStatus.mobile_signal = if (TextUtils.isEmpty(data.mobile_signal)) "0" else Integer.parseInt(
                data.mobile_signal!!
            ).toString()
        sysStatus.IMEI = data.imei ?: ""
        sysStatus.IMSI = data.imsi ?: ""
        sysStatus.net_mode = data.mobile_type ?: ""
        // Backend values are shown at once; the device query that follows may overwrite them
        // through the callbacks.
        updateSystemData(sysStatus)
        //请求音响数据
        mPresenter?.requestDeviceSystem(getDevice())
    }

    /**
     * Only the refresh icon is handled; a null view or any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_refresh -> {
                //刷新对应的数据
                mPresenter?.requestDeviceSystem(getDevice())
            }
        }
    }

    /**
     * 更新UI 数据
     */
    private fun updateSystemData(sysStatus: GetAudioStatusResultBean?) {
        //移动运营商
        findViewById<TextView>(R.id.network_operators).text = if (TextUtils.isEmpty(
                sysStatus?.IMSI
            )
        )
            // With no IMSI, the operator text falls back to net_mode; otherwise
            // DeviceMobileAnalysisUtils derives it from the IMSI.
            sysStatus?.net_mode else
            DeviceMobileAnalysisUtils.getDeviceMobileIMSI(sysStatus?.IMSI)
        //sim 卡信息
        findViewById<TextView>(R.id.network_sim).text = sysStatus?.ICCID
        //信号强度
        mPresenter?.show4GMobileSignal(
            if (TextUtils.isEmpty(sysStatus?.mobile_signal)) 0 else Integer.parseInt(
                sysStatus?.mobile_signal!!
            ),
            findViewById<ImageView>(R.id.network_signal)
        )
        //信号原始值
        findViewById<TextView>(R.id.network_signal_strong).text =
            sysStatus?.original_signal.toString() + "dbm"
        //IMSI
        findViewById<TextView>(R.id.network_imsi).text = sysStatus?.IMSI.toString()
        //IMEI
        findViewById<TextView>(R.id.network_imie).text = sysStatus?.IMEI
    }

    /**
     * Sets the shared title bar's white background, localized title, left-click back behaviour and
     * black back icon.
     */
    private fun initTitle() {
        findViewById<TitleBar>(R.id.title_bar).setBackgroundC(R.color.white)
        findViewById<TitleBar>(R.id.title_bar).setTitle(getString(R.string.listen_4g_title))
        findViewById<TitleBar>(R.id.title_bar).setLeftClickBack(true)
        findViewById<TitleBar>(R.id.title_bar).setLeftImage(R.mipmap.nav_btn_back_black)
    }

    /**
     * Delivered on the main thread, so the toast and the animator reset can touch the UI directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun backMQConnectType(mq: MqttConnectTypeEvent) {
        //激活中显示  连接失败也需要将激活中状态取消。 在超时的情况下，直接将激活中取消
        mPresenter?.let { presenter ->
            val connected = !mq.connect_type && mq.connect_outcome
            // The connection counts as successful only when connect_type is false and
            // connect_outcome is true; e.g. connect_type true always warns. Events are ignored
            // while the presenter is null.
            if (!connected) { //网络异常提示
                ToastUtil.warn(mContext.getString(R.string.device_connect_error_check_net))
            }
            presenter.resetAnimator(connected)
        }
    }
    /**
     * The presenter's device observer is removed even when initData returned early and never set
     * it up.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.removeNotifyDeviceObserver()
        //取消注册
        EventBus.getDefault().unregister(this)
    }
}
