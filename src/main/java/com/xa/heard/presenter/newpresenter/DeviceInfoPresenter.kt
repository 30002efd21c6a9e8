/*
 * Presenter for a device detail screen. Each request method starts one HTTP call through
 * Request.request on HttpUtil.device() and passes the outcome to the DeviceInfoView held in mView.
 * Each result object has two callbacks: get receives a parsed reply, and over reports whether the
 * call succeeded. Methods report failure both from over(false) and from a null reply or null data.
 * permission() runs on its own and returns at once: it checks the fine location permission and
 * whether a location provider is on.
 */
package com.xa.heard.presenter.newpresenter

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.xa.heard.R
import com.xa.heard.device.dialog.NetworkDialog
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.presenter.APresenter
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.AddDeviceResult
import com.xa.heard.utils.rxjava.response.DeviceDetailResponse
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse
import com.xa.heard.view.newview.DeviceInfoView

class DeviceInfoPresenter : APresenter<DeviceInfoView>() {

    companion object {
        fun newInstance(): DeviceInfoPresenter {
            return DeviceInfoPresenter()
        }

        /**
         * Unlike the no-argument form, this one attaches the view at once, so request callbacks
         * can reach mView.
         */
        fun newInstance(deviceInfoView: DeviceInfoView): DeviceInfoPresenter {
            return DeviceInfoPresenter().also {
                it.mView = deviceInfoView
            }
        }
    }

    /**
     * The caller shows the loader; get hides it after a parsed reply and over(false) hides it on
     * failure. A parsed reply with null data goes to requestErrorOrNull.
     */
    fun requestDeviceSysInfo(device_id: String, grant_type: String) {
        Request.request(
            HttpUtil.device().getStatus(device_id, grant_type),
            "", object : Result<DeviceInfoResponse>() {
                override fun get(response: DeviceInfoResponse) {
                    mView.hideLoadView()
                    if (response.data != null) {
                        mView.responseDeviceSysInfo(response)
                    } else {
                        mView.requestErrorOrNull()
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            })
    }

    /**
     * The view always receives one Boolean: the reply's ret flag, or false when the reply is null
     * or the call fails.
     */
    fun modifyDeviceInfo(device_id: String, device_name: String,org_id:String) {
        Request.request(HttpUtil.device().modifyDevice(device_id, device_name,org_id),"",  object : Result<HttpResponse>() {
            override fun get(response: HttpResponse?) {
                if (response != null) {
                    mView.responseModifyDeviceInfo(response.ret)
                } else {
                    mView.responseModifyDeviceInfo(false)
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.responseModifyDeviceInfo(false)
                }
            }
        })
    }

    fun requestDeviceInfo(device_id: String, mac: String) {
        Request.request(
            when {
                !(TextUtils.isEmpty(device_id)) -> {
                    HttpUtil.device().deviceDetailForId(device_id)
                }
                !(TextUtils.isEmpty(mac)) -> {
                    HttpUtil.device().deviceDetail(mac)
                }
                else -> {
                    HttpUtil.device().deviceDetail("0000-0000-0000")
                }
            }, "设备详情", object : Result<DeviceDetailResponse>(){
            override fun get(response: DeviceDetailResponse?) {
                // The ?. check covers both a null reply and null data, so the !! assertions below
                // hold.
                if (response?.data == null) {
                    mView.requestErrorOrNull()
                } else {
                    mView.responseDeviceInfo(response!!.data!!)
                }
            }

            // The loader is hidden here only on failure; the success path in get does not hide it.
            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }


    /**
     * Same reporting rule as modifyDeviceInfo: ret from the reply, or false on a null reply or a
     * failed call.
     */
    fun unBindDevice(device_id: String) {
        Request.request(HttpUtil.device().unbind(device_id), "解除绑定听学机", object : Result<AddDeviceResult>(){
            override fun get(response: AddDeviceResult?) {
                if (response != null) {
                    mView.responseUnBind(response.ret)
                } else {
                    mView.responseUnBind(false)
                }
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.responseUnBind(false)
                }
            }
        })
    }

    fun permission(): Boolean {
        val ss = arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION)
        for (s in ss) {
            // Runtime permission checks apply only from API 23; below that, only the provider
            // check decides the result.
            if (Build.VERSION.SDK_INT >= 23) {
                if (mContext.checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED) {
                    // Asks for the permission with request code 103 and returns false without
                    // waiting for the user's answer.
                    run { requestPermissions(ss, 103) }
                    return false
                }
            }
        }
        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        var network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // One enabled provider is enough. With both off, the dialog is shown and the method falls
        // through to return false.
        if (!gps && !network) {
            NetworkDialog(mContext).also {
                it.setTitle(mContext.getString(R.string.access_request))
                it.setInfo(mContext.getString(R.string.please_open_location_information))
                it.setCallback {
                    it.dismiss()
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    // NEW_TASK lets startActivity work when mContext is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mContext.startActivity(intent)
                }
            }.show()
        } else {
            return true
        }
        return false
    }

    fun requestOrgDetail(deviceId: String) {
        mView.showLoadView()
        // Uses grant_type "all" and, unlike requestDeviceSysInfo, shows the loader itself before
        // the call.
        Request.request(HttpUtil.device().getStatus(deviceId,"all"),
            "", object : Result<DeviceInfoResponse>() {
                override fun get(response: DeviceInfoResponse) {
                    mView.hideLoadView()
                    // Needs both ret true and non-null data; otherwise the view only sees the
                    // loader hidden. A null org_name is passed on as an empty string.
                    if (response.ret && response.data != null) {
                        mView.requestDetailSuccess(response.data.org_name ?: "")
                    }
                }

                override fun over(success: Boolean) {
                    if (!success) {
                        mView.hideLoadView()
                    }
                }
            })
    }

}
