/*
 * Fetches device status, unbinds a device and checks whether location is ready, reporting each
 * outcome to a DeviceInfoView. Both network calls build a request from HttpUtil.device() and pass
 * it to Request.request with a Result callback. That callback's get receives the parsed response
 * and its over receives the success flag. The callbacks talk to mView, so a view must be attached,
 * as the second newInstance does, before any request.
 */
package com.xa.heard.presenter

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import com.xa.heard.R
import com.xa.heard.device.dialog.NetworkDialog
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.AddDeviceResult
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse
import com.xa.heard.view.DeviceInfoView

class DeviceInfoPresenter : APresenter<DeviceInfoView>() {

    /**
     * 获取听学设备信息数据
     *
     * @param device_id   设备唯一id
     */
    fun requestDeviceInfo(device_id: String, grant_type: String) {
        val request = HttpUtil.device().getStatus(device_id, grant_type)
        Request.request<DeviceInfoResponse>(
            request,
            "",
            object : Result<DeviceInfoResponse>() {
                // The loading view is hidden here, and a response whose data is null is reported
                // as an error instead of being passed on.
                override fun get(response: DeviceInfoResponse) {
                    mView.hideLoadView()
                    if (null != response.data) {
                        mView.responseDeviceInfo(response)
                    } else {
                        mView.requestErrorOrNull()
                    }
                }

                // Hides loading on failure too, because get hides it only when a response arrives.
                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            })
    }

    /**
     * 解除设备绑定
     */
    fun unBindDevice(device_id: String) {
        val request = HttpUtil.device().unbind(device_id)
        Request.request<AddDeviceResult>(
            request,
            "解除绑定听学机",
            object : Result<AddDeviceResult>() {
                // A null response counts as a failure, so the view still receives false.
                override fun get(response: AddDeviceResult?) {
                    if (response != null) {
                        mView.responseUnBind(response.ret )
                    } else {
                        mView.responseUnBind(false)
                    }
                }

                // A failed request is also reported as false.
                override fun over(success: Boolean) {
                    if (!success) {
                        mView.responseUnBind(false)
                    }
                }
            })
    }

    /**
     * 判断权限以及判断是否可以搜索到设备
     * @return true:已授权且定位服务已开启 false:未授权或定位服务未开启
     */
    fun permission(): Boolean {
        //判断当前版本是否小于6.0
        var `is` = false
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        // Below API level 23 the runtime check is skipped, since permissions are granted at
        // install there.
        if (Build.VERSION.SDK_INT >= 23) {
            for (permission in permissions) {
                // The first missing permission triggers a request and an immediate false, so the
                // caller has to call again once it is granted.
                if (mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 103)
                    return `is`
                }
            }
        }
        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        //判断是否支持gps是否开启
        val isGPSProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        //判断是否支持网络定位是否开启
        val isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Location counts as on when either the GPS or the network provider is enabled.
        if (!isGPSProvider && !isNetworkProvider) {
            //当前没有定位服务 提示用户开启定位服务
            val mNetworkDialog = NetworkDialog(mContext)
            mNetworkDialog.setTitle(mContext.getString(R.string.access_request))
            mNetworkDialog.setInfo(mContext.getString(R.string.please_open_location_information))
            mNetworkDialog.setCallback(object : NetworkDialog.onSubmitCallback {
                override fun submit() {
                    mNetworkDialog.dismiss()
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    // NEW_TASK lets the settings screen start even if mContext is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mContext.startActivity(intent)
                }
            })
            // With both providers off, the method returns false while this dialog is shown.
            mNetworkDialog.show()
        } else {
            `is` = true
        }
        return `is`
    }


    companion object {

        /**
         * 创建动作请请求调取类
         */
        fun newInstance(): DeviceInfoPresenter {
            return DeviceInfoPresenter()
        }

        /**
         * The no-argument variant leaves mView unset.
         */
        fun newInstance(deviceInfoView: DeviceInfoView): DeviceInfoPresenter {
            val logPresenter = DeviceInfoPresenter()
            logPresenter.mView = deviceInfoView
            return logPresenter
        }
    }

}
