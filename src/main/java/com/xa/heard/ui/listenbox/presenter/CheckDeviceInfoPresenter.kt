/*
 * Checks a device identifier with the server, either from a scanned QR code or from a typed MAC,
 * and reports the result through the view's paired success and fail callbacks. Each request uses a
 * Result whose get handles a received response and whose over(false) reports a generic network
 * error, while openScanCamera runs the scan only once camera permission is granted.
 */
package com.xa.heard.ui.listenbox.presenter

import android.text.TextUtils
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.R
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.view.CheckDeviceInfoView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.DeviceDetailResponse
import com.xa.heard.utils.rxjava.response.ScanQrResult

class CheckDeviceInfoPresenter : APresenter<CheckDeviceInfoView>() {
    companion object {
        fun newInstance(v: CheckDeviceInfoView) =
            CheckDeviceInfoPresenter().apply { mView = v }

        const val SCAN_QR_CODE_RESULT = 100
    }


    fun checkScanQRUrl(qrCode: String) {
        // An empty code stops here with a toast and sends no request.
        if (TextUtils.isEmpty(qrCode)) {
            StandToastUtil.showNewMsg(mContext.getString(R.string.scan_qr_code_null))
            return
        }
        Request.request(HttpUtil.device().scanDeviceQrCode(qrCode, "binding"),
            "二维码扫描结果检测",
            object : Result<ScanQrResult>() {
                override fun get(response: ScanQrResult?) {
                    // Success needs a non-null response, ret true and non-null data; a null mac
                    // inside data is passed on as an empty string.
                    if (response != null && response.ret && response.data != null) {
                        mView.checkQrCodeSuccess(response.data?.mac ?: "")
                    } else {
                        // A null response reports an empty error message.
                        mView.checkQrCodeFail(response?.err_msg ?: "")
                    }
                }

                // Only a failed run is reported here; a successful run is left to get.
                override fun over(success: Boolean) {
                    if (!success) {
                        mView.checkQrCodeFail(mContext.getString(R.string.device_history_net_word_error))
                    }

                }

            })
    }


    fun checkMac(mac: String) {
        // No method in this presenter hides this loading view, so the view's success and fail
        // handlers are the only place it can be hidden.
        mView.showLoadView()
        Request.request(HttpUtil.device().deviceDetail(mac), "检测输入mac地址",
            object : Result<DeviceDetailResponse>() {
                override fun get(response: DeviceDetailResponse?) {
                    if (response != null && response.ret && response.data != null) {
                        // Passes back the MAC the caller supplied, not a value taken from the
                        // response.
                        mView.checkInputMacSuccess(mac)
                    } else {
                        mView.checkInputMacFail(response?.err_msg ?: "")
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.checkInputMacFail(mContext.getString(R.string.device_history_net_word_error))
                    }
                }
            })
    }

    fun openScanCamera(onSuccess: () -> Unit) {
        PermissionHelper.launchCamera(
            mContext,
            object : PermissionHelper.RequestPermission {
                override fun onRequestPermissionSuccess() {
                    onSuccess()
                }

                // Denial is silent, and onSuccess is never called.
                override fun onRequestPermissionFailure() {}
            }

        )
    }
}
