/*
 * Lets the user identify a device in one of three ways: typing its 12-character MAC, scanning a QR
 * code, or pairing over Bluetooth, with the available options chosen by
 * DeviceConstant.DEVICE_NAME. Typed MACs and scanned codes go to CheckDeviceInfoPresenter, which
 * reports back through the checkQrCode and checkInputMac success and fail callbacks. A success
 * opens DeviceInfoActivity with the MAC under the "Mac" extra. Each of these callbacks hides the
 * loading dialog before acting.
 */
package com.xa.heard.ui.listenbox.activity

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.WeakActivityManager
import com.xa.heard.device.setting.DeviceInfoActivity
import com.xa.heard.device.util.DeviceConstant
import com.xa.heard.ui.listenbox.presenter.CheckDeviceInfoPresenter
import com.xa.heard.ui.listenbox.view.CheckDeviceInfoView
import com.xa.heard.ui.special.activity.CaptureHmsActivity
import com.xa.heard.utils.StandToastUtil

import java.lang.ref.WeakReference

/**
 * 类描述：添加音乐盒输入设备信息的页面
 */
class CheckDeviceInfoActivity : AActivity(), CheckDeviceInfoView, View.OnClickListener {
    /**
     * Every use goes through a safe call, so while this is null the buttons and scan results do
     * nothing.
     */
    private var mPresenter: CheckDeviceInfoPresenter? = null

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_device_infoenter)
        initTitleBar(mContext.getString(R.string.input_mac_title))
        mPresenter = CheckDeviceInfoPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        WeakActivityManager.getInstance().addActivity(WeakReference<Activity>(this))
        //过滤
        when (DeviceConstant.DEVICE_NAME) {
            "listenBox", "qq", "a8r" -> {
                // For "listenBox", "qq" and "a8r", only the Bluetooth entry stays visible. Any
                // name not listed here keeps all three entries visible.
                findViewById<RelativeLayout>(R.id.device_detail_mac_layout).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.device_detail_scan_layout).visibility =
                    View.GONE
            }
            "oneHear" -> {
                // For "oneHear", only the Bluetooth entry is hidden, leaving MAC input and QR
                // scanning.
                findViewById<RelativeLayout>(R.id.device_detail_ble_layout).visibility = View.GONE
            }
        }

        findViewById<EditText>(R.id.device_detail_edit).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The confirm button turns active as soon as one character is typed; the 12-character
            // rule is enforced only on click.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.device_detail_see).setBackgroundResource(
                    if (s.length > 0) R.drawable.wifi_btn else R.drawable.wifi_unselect_btn
                )
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<TextView>(R.id.device_detail_see).setOnClickListener(this)
        findViewById<TextView>(R.id.device_detail_scan).setOnClickListener(this)
        findViewById<TextView>(R.id.device_detail_ble).setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, not the request code, so any result returning 100 is
        // handled as a scan. The Bluetooth-enable request 5001 gets no handling here.
        if (resultCode == 100) {
            var sn = data?.getStringExtra("SnCode")
            if (sn != null) {
                // Keeps only the text after the last slash, e.g. "a/b/ABC123" becomes "ABC123".
                // With no slash, lastIndexOf gives -1, so the whole string is kept.
                sn = sn.substring(sn.lastIndexOf("/") + 1, sn.length)
            }
            // A missing "SnCode" extra is still sent to the presenter, as an empty string.
            mPresenter?.checkScanQRUrl(sn ?: "")
            showLoadingDialog()
        }
    }

    override fun checkQrCodeSuccess(mac: String) {
        hideLoadingDialog()
        startToInfoActivity(mac)
    }

    override fun checkQrCodeFail(msg: String) {
        hideLoadingDialog()
        StandToastUtil.showNewMsg(msg)
    }

    override fun checkInputMacSuccess(mac: String) {
        hideLoadingDialog()
        startToInfoActivity(mac)
    }

    override fun checkInputMacFail(msg: String) {
        hideLoadingDialog()
        StandToastUtil.showNewMsg(msg)
    }

    private fun startToInfoActivity(mac: String) {
        // Guards both success paths: an empty MAC shows the scan_qr_code_null message instead of
        // opening the info screen.
        if (TextUtils.isEmpty(mac)) {
            StandToastUtil.showNewMsg(getString(R.string.scan_qr_code_null))
            return
        }
        val intent = Intent(mContext, DeviceInfoActivity::class.java)
        intent.putExtra("Mac", mac)
        startActivity(intent)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.device_detail_see -> {
                val mac: String =
                    findViewById<EditText>(R.id.device_detail_edit).text.toString()
                // Empty input is ignored silently. Non-empty input must be exactly 12 characters,
                // e.g. "001A2B3C4D5E", to reach the presenter; any other length shows a toast
                // asking for a correct MAC.
                when {
                    mac.isNotEmpty() -> when {
                        mac.length == 12 -> mPresenter?.checkMac(mac)
                        else -> StandToastUtil.showNewMsg(mContext.getString(R.string.please_input_correct_mac))
                    }
                }
            }
            R.id.device_detail_scan ->//扫码跳转
                mPresenter?.openScanCamera {
                    val intent = Intent(mContext, CaptureHmsActivity::class.java)
                    intent.putExtra("name", "DeviceDetail")
                    startActivityForResult(intent, 100)
                }

            // If Bluetooth is already on, the pairing tip opens directly; otherwise the system is
            // asked to enable it. Because 5001 is not acted on in onActivityResult, the user must
            // tap again after enabling.
            R.id.device_detail_ble -> if (BluetoothAdapter.getDefaultAdapter()
                    .isEnabled
            ) {
                startActivity(Intent(mContext, BleConnectTipActivity::class.java))
            } else startActivityForResult(
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                5001
            )
        }
    }

    /**
     * The typed-MAC path shows no dialog itself; this hook lets the presenter show one.
     */
    override fun showLoadView() {
        showLoadingDialog()
    }

}
