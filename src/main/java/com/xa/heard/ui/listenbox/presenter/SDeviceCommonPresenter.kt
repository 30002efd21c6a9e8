/*
 * Runs a caller's callback only after location and Bluetooth permissions are granted and at least
 * one location provider, GPS or network, is on. If both providers are off, it shows a dialog that
 * opens the system location settings instead, and resultSuccess is not called, so the caller has
 * to check again once the user returns.
 */
package com.xa.heard.ui.listenbox.presenter

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.R
import com.xa.heard.device.dialog.NetworkDialog
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.listenbox.view.SDeviceCommonView

class SDeviceCommonPresenter : APresenter<SDeviceCommonView>() {
    companion object {
        const val TAG = "SDeviceCommonPresenter"
        fun newInstance(v: SDeviceCommonView) =
            SDeviceCommonPresenter().apply { mView = v }

    }


    /**
     * 检查蓝牙权限和GPS权限
     */
    fun checkPermissionIsOpen(resultSuccess: () -> Unit) {

        // The helper asks for fine location and Bluetooth together, and reports back through a
        // single success or failure callback.
        PermissionHelper.fineLocationAndBt(
            mContext,
            object : PermissionHelper.RequestPermission {
                override fun onRequestPermissionSuccess() {
                    val locationManager =
                        mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

                    val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    val network =
                        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    // Either provider is enough; for example, GPS off with network location on
                    // goes straight to resultSuccess.
                    if (!gps && !network) {
                        val dialogConnect = NetworkDialog(mContext)
                        dialogConnect.setTitle(mContext.getString(R.string.apply_permission))
                        dialogConnect.setInfo(mContext.getString(R.string.please_open_system_location))
                        dialogConnect.setCallback {
                            // The dialog is closed before leaving for settings, so it is not still
                            // showing when the user comes back.
                            dialogConnect.dismiss()
                            val intent = Intent()
                            intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is
                            // not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            mContext.startActivity(intent)
                        }
                        dialogConnect.show()
                    } else {
                        resultSuccess()
                    }
                }

                // Denial does nothing, and resultSuccess is not called.
                override fun onRequestPermissionFailure() {}
            }
        )
    }
}
