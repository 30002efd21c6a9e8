/*
 * Collects the Wi-Fi network name and password a device will be set up with, while the presenter
 * supplies the current network name and a frequency check through the view callbacks. Scan results
 * arrive as ScanWifiListEvent on the main thread. They refill the SSID dropdown, and the
 * frequencies of access points that match the shown SSID go back to the presenter. The next button
 * is enabled only when that check has set mWifi_2_5 and the SSID is not the literal "<unknown
 * ssid>". Pressing it stores both values in DeviceConstant statics before DeviceTipActivity
 * starts. EventBus registration spans initView to onDestroy, and the presenter's receiver spans
 * onStart to onStop.
 */
package com.xa.heard.ui.listenbox.activity.distribution

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.wifi.ScanResult
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.ArrayAdapter
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.WeakActivityManager
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.device.network.DeviceTipActivity
import com.xa.heard.device.util.DeviceConstant
import com.xa.heard.eventbus.wifi_input.ScanWifiListEvent
import com.xa.heard.model.UrlConstant
import com.xa.heard.ui.listenbox.presenter.distribution.NewWifiInputPresenter
import com.xa.heard.ui.listenbox.view.distribution.NewWifiInputView
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_wifi_input.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewWifiInputActivity : AActivity(), NewWifiInputView, View.OnClickListener {

    /**
     * Created in initView. It stays nullable, so every call is a safe call or is checked first.
     */
    private var mPresenter: NewWifiInputPresenter? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_wifi_input)
        // Registering here, before any scan starts, lets setWiFiList receive results; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
        mPresenter = NewWifiInputPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
    }

    override fun onStart() {
        super.onStart()
        mPresenter?.initBroadcastReceiver()
    }

    override fun onStop() {
        super.onStop()
        mPresenter?.unregisterReceiver()
    }

    override fun initData(savedInstanceState: Bundle?) {
        title_bar.setLeftImage(R.drawable.btn_black_return)
        title_bar.setLeftClickBack(true)
        WeakActivityManager.getInstance().addActivity(WeakReference<Activity>(this))
        // The adapter holds mSSIDList by reference, so setWiFiList changes the list in place and
        // then calls notifyDataSetChanged.
        val adapterWIFI = ArrayAdapter(this, android.R.layout.simple_list_item_1, mSSIDList)
        wifissid_list.adapter = adapterWIFI
        wifi_eye.setOnClickListener(this)
        wifissid_next.setOnClickListener(this)
        wifi_password.setOnClickListener(this)
        open_permission.setOnClickListener(this)
        img_help.setOnClickListener(this)
        img_change.setOnClickListener(this)
        wifi_password.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, after: Int) {
                notifyBtnState()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // mWifi_2_5 starts false, so the button begins disabled until callbackWifiHas2_5GHz sets
        // it.
        notifyBtnState()
    }

    /**
     * Written only by callbackWifiHas2_5GHz and read by notifyBtnState.
     */
    private var mWifi_2_5 = false

    private fun notifyBtnState() {
        if (wifi_ssid.text != "<unknown ssid>" && mWifi_2_5) {
            wifissid_next.setBackgroundResource(R.drawable.wifi_btn)
            wifissid_next.isEnabled = true
        } else {
            wifissid_next.setBackgroundResource(R.drawable.wifi_btn_error)
            wifissid_next.isEnabled = false
        }
    }

    private var mIsPaused = false

    override fun onResume() {
        super.onResume()
        mIsPaused = false
        // Scanning starts only when permission() returns true. If the presenter is null, the else
        // branch does nothing.
        if (mPresenter != null && mPresenter!!.permission()) {
            mPresenter!!.openWifiScan()
        } else {
            mPresenter?.showHintDialog(1)
        }
    }

    override fun onPause() {
        super.onPause()
        mIsPaused = true
        // Any presenter dialog still shown is cleared on pause.
        mPresenter?.clearAllShowDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        WeakActivityManager.getInstance().killActivity(WeakReference<Activity>(this))
    }

    /**
     * A true result shows hint 2 with false passed, a false result shows it with the default
     * argument. Either way the flag is stored and the button state is recomputed.
     */
    override fun callbackWifiHas2_5GHz(type: Boolean) {
        if (type) {
            mPresenter?.showHintDialog(2, false)
        } else {
            mPresenter?.showHintDialog(2)
        }
        mWifi_2_5 = type
        notifyBtnState()
    }

    override fun callbackWifiName(name: String?) {
        // A null name shows a string resource instead of the SSID.
        if (name == null) {
            var linkUn = this.mContext.getString(R.string.un_to_obtain_wifi_account)
            wifi_ssid.text = linkUn
        } else {
            wifi_ssid.text = name
            wifissid_next.setTextColor(Color.parseColor("#FFFFFF"))
        }
    }

    private val mSSIDList = mutableListOf<String>()

    private var mResults = mutableListOf<ScanResult>()

    override fun callTipLayoutIsShow(type: Boolean) {
        tip_layout.visibility = if (type) View.VISIBLE else View.GONE
    }

    override fun activityRequestPermissions(str: Array<String>, code: Int) {
        requestPermissions(str, code)
    }

    /**
     * True while the password is masked. The first click reveals it.
     */
    private var isEye = true
    override fun onClick(v: View) {
         when (v.id) {
             R.id.open_permission -> {
                 if (mPresenter?.permission() == true) {
                     tip_layout.visibility = View.GONE
                 } else {
                     tip_layout.visibility = View.VISIBLE
                 }
             }
            R.id.wifi_eye -> {
                if (isEye) {
                    wifi_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    wifi_eye.setImageResource(R.drawable.eyeopen)
                    isEye = false
                } else {
                    wifi_eye.setImageResource(R.drawable.eyeclose)
                    wifi_password.transformationMethod = PasswordTransformationMethod.getInstance()
                    isEye = true
                }
                // Moves the cursor to the end of the text after the transformation method changes.
                wifi_password.setSelection(wifi_password.text.length)
            }
            R.id.wifissid_next -> {
                // The values reach DeviceTipActivity through static fields, not Intent extras.
                DeviceConstant.WIFI_PASSWORD = wifi_password.text.toString()
                DeviceConstant.WIFI_SSID = wifi_ssid.text?.toString()
                startActivity(Intent(mContext, DeviceTipActivity::class.java))
            }
            R.id.img_help -> {
                startActivity(DetailWebActivity.initIntent(mContext, UrlConstant.A8R_HELP_URL, mContext.getString(R.string.activity_common_problem_title)))
            }

            R.id.img_change -> {
                // The list toggles only when an SSID is known and the permission tip is hidden.
                // Otherwise permission() is called and its result is ignored.
                if (wifi_ssid.text != "<unknown ssid>" && tip_layout.visibility != View.VISIBLE) {
                    if (wifissid_list.visibility == View.GONE) {
                        wifissid_list.visibility = View.VISIBLE
                    } else {
                        wifissid_list.visibility = View.GONE
                    }
                } else {
                    mPresenter?.permission()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setWiFiList(event: ScanWifiListEvent) {
        // An empty scan keeps the previous results and list, and only hides the loading dialog
        // after 2000 ms.
        if (event.list.isNotEmpty()) {
            mResults = event.list
            mSSIDList.clear()
            // For example, the SSIDs "A", "", "A", "B" become ["A", "B"]. Blank names are dropped
            // and the first occurrence keeps its order.
            mSSIDList.addAll(mResults.map { it.SSID }.filter { it.isNotEmpty() }.distinct())
            (wifissid_list.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
            // Frequencies of all scanned access points sharing the current SSID
            var wifiFrequentList = mutableListOf<Int>()
            // Matching is exact on the displayed text. For example, two "Home" access points at
            // 2412 and 5180 MHz give [2412, 5180].
            var wifiSsid = wifi_ssid.text.toString()
            for (wifiinfo: ScanResult in mResults) {
                if (wifiSsid == wifiinfo.SSID) {
                    wifiFrequentList.add(wifiinfo.frequency)
                }
            }
            // While paused, the frequency list is not passed on, so no presenter work starts from
            // background scans.
            if (!mIsPaused) {
                mPresenter?.getStringFirstChar(wifiFrequentList)
            }
        } else {
            // ThreadMode.MAIN runs this on the main thread, so myLooper() is the main looper here.
            Handler(Looper.myLooper()!!).postDelayed({
                hideLoadView()
            }, 2000)
        }
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }
}
