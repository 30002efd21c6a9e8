/*
 * Offers the device types the current user may set up and, when one is tapped, routes to the
 * screen for the current connection mode. `initFunctionList` fills the tap positions that
 * `intentDeviceFunc` later receives. `intentDeviceFunc` writes the chosen type into the shared
 * `DeviceConstant.DEVICE_NAME`. It then opens `CheckPermissionActivity` or
 * `DeviceInfoEnterActivity`, depending on the shared `DeviceConstant.TYPE_NAME`. Only the first
 * device type asks for location and Bluetooth permission before opening a screen. `mView` is bound
 * through `newInstance`, and `mContext` must be usable before any click is handled.
 */
package com.xa.heard.ui.listenbox.presenter

import android.content.Intent

import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.device.DeviceInfoEnterActivity
import com.xa.heard.device.network.CheckPermissionActivity
import com.xa.heard.device.util.DeviceConstant
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.view.SDeviceSelectView
import com.xa.heard.utils.shared.User

class SDeviceSelectPresenter : APresenter<SDeviceSelectView>() {

    /**
     * Appends to the caller's list without clearing it, so calling it twice leaves duplicate
     * entries. Family users and users whose org id is -1 get [0, 2, 4]; all others also get 1,
     * giving [0, 1, 2, 4]. Positions 3 and 5 are never added here, although `intentDeviceFunc`
     * handles them.
     */
    fun initFunctionList(list: ArrayList<Int>) {
        if (User.orgId() == -1L || User.isFamily()) { //家庭用户或影子用户
            list.addAll(arrayListOf(0, 2, 4))
        } else {
            list.addAll(arrayListOf(0, 1, 2, 4))
        }
    }


    /**
     * 听力机功能点击
     */
    fun intentDeviceFunc(position: Int) {
        // A position with no matching branch changes nothing and opens no screen.
        when (position) {
            0 -> {
                // The device name is set before the permission request, so it stays set even if
                // permission is denied.
                DeviceConstant.DEVICE_NAME = "oneHear"
                PermissionHelper.fineLocationAndBt(mContext, object : PermissionHelper.RequestPermission {
                    override fun onRequestPermissionSuccess() {
                        // These two checks are independent. If `TYPE_NAME` is neither "network"
                        // nor "manager", permission is granted but no screen opens.
                        if (DeviceConstant.TYPE_NAME == "network") {//网络连接
                            mContext.startActivity(Intent(mContext, CheckPermissionActivity::class.java))
                        }
                        if (DeviceConstant.TYPE_NAME == "manager") {
                            mContext.startActivity(Intent(mContext, DeviceInfoEnterActivity::class.java))
                        }
                    }

                    // On denial nothing is opened and no message is shown.
                    override fun onRequestPermissionFailure() {

                    }
                })
            }
            // Positions 1 to 4 skip the permission request and go straight to the same two-way
            // check on `TYPE_NAME`.
            1 -> {
                DeviceConstant.DEVICE_NAME = "twoHear"
                if (DeviceConstant.TYPE_NAME == "network") {//网络连接
                    mContext.startActivity(Intent(mContext, CheckPermissionActivity::class.java))
                }
                if (DeviceConstant.TYPE_NAME == "manager") {
                    mContext.startActivity(Intent(mContext, DeviceInfoEnterActivity::class.java))
                }
            }
            2 -> {
                DeviceConstant.DEVICE_NAME = "qq"
                if (DeviceConstant.TYPE_NAME == "network") {//网络连接
                    mContext.startActivity(Intent(mContext, CheckPermissionActivity::class.java))
                }
                if (DeviceConstant.TYPE_NAME == "manager") {
                    mContext.startActivity(Intent(mContext, DeviceInfoEnterActivity::class.java))
                }
            }
            3 -> {
                DeviceConstant.DEVICE_NAME = "a8r"
                if (DeviceConstant.TYPE_NAME == "network") {//网络连接
                    mContext.startActivity(Intent(mContext, CheckPermissionActivity::class.java))
                }
                if (DeviceConstant.TYPE_NAME == "manager") {
                    mContext.startActivity(Intent(mContext, DeviceInfoEnterActivity::class.java))
                }
            }
            4 -> {
                DeviceConstant.DEVICE_NAME = "listenBox"
                if (DeviceConstant.TYPE_NAME == "network") {//网络连接
                    mContext.startActivity(Intent(mContext, CheckPermissionActivity::class.java))
                }
                if (DeviceConstant.TYPE_NAME == "manager") {
                    mContext.startActivity(Intent(mContext, DeviceInfoEnterActivity::class.java))
                }
            }
            5 -> {
                DeviceConstant.DEVICE_NAME = "listenBoxRDA"
                // Unlike the other branches, this uses `else`, so any `TYPE_NAME` other than
                // "network" (not only "manager") opens `DeviceInfoEnterActivity`.
                if (DeviceConstant.TYPE_NAME == "network") {
                    mContext.startActivity(Intent(mContext, CheckPermissionActivity::class.java))
                } else {
                    mContext.startActivity(Intent(mContext, DeviceInfoEnterActivity::class.java))
                }
            }
        }
    }

    companion object {

        const val REQUEST_CODE_LOC = 0x01
        const val REQUEST_ENABLE = 0x02

        /**
         * Binds the view directly on the new presenter.
         */
        fun newInstance(v: SDeviceSelectView): SDeviceSelectPresenter {
            val presenter = SDeviceSelectPresenter()
            presenter.mView = v
            return presenter
        }
    }

}
