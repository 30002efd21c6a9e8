/*
 * Fetches, for the admin screen, the devices the current org manages, and fetches the status of
 * one device by id. Both results are handed to the bound `mView` inside network callbacks. A
 * loading indicator is shown before each request and hidden in `get` or `over`. A failed
 * single-device lookup also shows a toast.
 */
package com.xa.heard.ui.listenbox.presenter

import com.xa.heard.R
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.view.UManagerDeviceView
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.DeviceInfoResponse
import com.xa.heard.utils.rxjava.response.ManagerManageResponse
import com.xa.heard.utils.shared.User

class UManagerDevicePresenter : APresenter<UManagerDeviceView>() {

    companion object {

        fun newInstance(): UManagerDevicePresenter {
            return UManagerDevicePresenter()
        }

        fun newInstance(view: UManagerDeviceView): UManagerDevicePresenter {
            val presenter = UManagerDevicePresenter()
            presenter.mView = view
            return presenter
        }
    }

    /**
     * A null response or missing data reaches the view as an empty list. The loading indicator is
     * hidden in `get` on success and in `over` only on failure.
     */
    fun requestAdminManagerDevices() {
        mView.showLoadView()
        Request.request(HttpUtil.device().manageDevs(User.orgId().toString()), "管理员管理听学机列表"
                , object : Result<ManagerManageResponse>() {
            override fun get(response: ManagerManageResponse?) {
                mView.hideLoadView()
                mView.callbackAdminManagerDevices(response?.data?.items ?: ArrayList())
            }

            override fun over(success: Boolean) {
                if (!success) {
                    mView.hideLoadView()
                }
            }
        })
    }

    /**
     * 获取听学机信息
     */
    fun requestDeviceById(deviceId: Long) {
        mView?.showLoadView()
        // "all" is passed as the second `getStatus` argument, and the request label is empty.
        Request.request(HttpUtil.device().getStatus(deviceId.toString(), "all"), "", object : Result<DeviceInfoResponse>() {
            override fun get(response: DeviceInfoResponse) {
                mView?.hideLoadView()
                val responseDataBean = response.data
                // When `data` is null the view gets no callback, but loading is still hidden.
                if (responseDataBean != null) {
                    val deviceInfoBean = DevicesBean()
                    deviceInfoBean.id = responseDataBean.device_id
                    // `online_state` arrives as a string and is converted to Int; a missing value
                    // becomes 0. For example, "1" becomes 1.
                    deviceInfoBean.onlineState = (responseDataBean.online_state ?: "0").toInt()
                    deviceInfoBean.deviceIp = responseDataBean.device_ip ?: ""
                    deviceInfoBean.deviceName = responseDataBean.device_name ?: ""
                    deviceInfoBean.deviceModel = responseDataBean.device_model ?: ""
                    mView?.callbackDeviceInfo(deviceInfoBean)
                }
            }

            override fun over(success: Boolean) {
                // This hides loading whether or not the request succeeded, repeating the hide done
                // in `get` on success. A toast appears only on failure.
                mView?.hideLoadView()
                if (!success) {
                    StandToastUtil.showNewMsg(R.string.get_device_info_fail)
                }
            }
        })
    }
}
