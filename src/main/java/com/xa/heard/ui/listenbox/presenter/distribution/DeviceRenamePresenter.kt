/*
 * Sends device rename and device bind requests through Request.request, each with a label, and
 * reports the outcome to a DeviceRenameView as a flag. Build it with newInstance so mView is set
 * before either call. For each request, get forwards the response's ret, and over reports false
 * only when the request did not succeed.
 */
package com.xa.heard.ui.listenbox.presenter.distribution

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.view.distribution.DeviceRenameView
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.AddDeviceResult

class DeviceRenamePresenter : APresenter<DeviceRenameView>() {

    companion object {
        /**
         * Attaches the view here, since both request callbacks call mView.
         */
        fun newInstance(v: DeviceRenameView): DeviceRenamePresenter {
            val presenter = DeviceRenamePresenter()
            presenter.mView = v
            return presenter
        }
    }

    //修改设备名称
    fun renameToDevice(orgId: String, deviceId: String, deviceName: String) {
        Request.request(
                HttpUtil.device().rename(orgId, deviceId, deviceName),
                "修改设备名称",
                object : Result<ResultBean<String>>() {
                    override fun get(response: ResultBean<String>?) {
                        // A null response counts as a failed rename, so the view always gets a
                        // Boolean here.
                        mView.renameDeviceType(response?.ret ?: false)
                    }

                    override fun over(success: Boolean) {
                        if (!success) mView.renameDeviceType(false)
                    }

                }
        )
    }

    //绑定新设备
    fun bindingDevice(deviceMac: String, orgId: String, deviceName: String) {
        Request.request(
                HttpUtil.device().addToList(deviceMac, orgId, deviceName),
                "绑定听学机/听学盒子",
                object : Result<AddDeviceResult>() {
                    override fun get(response: AddDeviceResult?) {
                        // Unlike the rename, a null response passes null to the view rather than
                        // false.
                        mView.bindingDeviceType(response?.ret)
                    }

                    override fun over(success: Boolean) {
                        if (!success) {
                            mView.bindingDeviceType(false)
                        }
                    }

                }
        )

    }


}
