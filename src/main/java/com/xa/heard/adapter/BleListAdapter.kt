/*
 * Lists scanned BLE devices with a live connection-state label for each row. Each row has two tap
 * targets. Tapping the row body branches on the Android bond state and starts a connection only
 * for unbonded devices. Tapping the "more" area branches on the BleManager connection state and
 * opens the device info screen only when the device is connected. The connect helper's GATT
 * callbacks write progress straight into the holder they were given, changing its state text and
 * progress bar.
 */
package com.xa.heard.adapter

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.view.View
import android.widget.ProgressBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.xa.heard.R
import com.xa.heard.ble.BleDeviceInfoActivity
import com.xa.heard.utils.rxjava.ToastUtil

import org.jetbrains.anko.startActivity

class BleListAdapter(layoutResId: Int, data: List<BleDevice>) :
        BaseQuickAdapter<BleDevice, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: BleDevice) {
        // Starts as the disconnected label, so any state outside the four matched below still
        // shows disconnected.
        var connectionState = mContext.getString(R.string.disconnect)

        // Reads the connection state fresh on each bind, so the label reflects BleManager at the
        // moment the row is drawn or refreshed.
        when (BleManager.getInstance().getConnectState(item)) {
            BluetoothProfile.STATE_CONNECTING -> {
                connectionState = mContext.getString(R.string.connecting)
            }
            BluetoothProfile.STATE_CONNECTED -> {
                connectionState = mContext.getString(R.string.connected)
            }
            BluetoothProfile.STATE_DISCONNECTING -> {
                connectionState = mContext.getString(R.string.disconnecting)
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                connectionState = mContext.getString(R.string.disconnect)
            }
        }

        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_connection_state, connectionState)
        helper.getView<View>(R.id.cl_item).setOnClickListener {
            // This branches on bond state, not connection state. A bonded device that is currently
            // disconnected shows a toast instead of reconnecting.
            when (item.device.bondState) {
                BluetoothDevice.BOND_NONE -> {
                    connect(helper, item)
                }
                BluetoothDevice.BOND_BONDING -> {
                    ToastUtil.warn(mContext.getString(R.string.connecting))
                }
                BluetoothDevice.BOND_BONDED -> {
                    ToastUtil.show(R.string.account_binding)
                }
            }
        }

        helper.getView<View>(R.id.fl_more).setOnClickListener {
            // Unlike the row click, this uses the connection state, so the details screen can open
            // without any bonding.
            when (BleManager.getInstance().getConnectState(item)) {
                BluetoothProfile.STATE_CONNECTING -> {
                    ToastUtil.warn(mContext.getString(R.string.connecting))
                }
                BluetoothProfile.STATE_CONNECTED -> {
                    // Passes the BleDevice itself as the "device" extra, so the receiving activity
                    // reads it back under that key.
                    mContext.startActivity<BleDeviceInfoActivity>("device" to item)
                }
                BluetoothProfile.STATE_DISCONNECTING -> {
                    ToastUtil.warn(mContext.getString(R.string.disconnecting))
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    ToastUtil.warn(mContext.getString(R.string.disconnect))
                }
            }
        }
    }

    /**
     * The helper is captured by the callback, so each result updates the views that helper held
     * when the tap happened.
     */
    private fun connect(helper: BaseViewHolder,bleDevice: BleDevice) {
        BleManager.getInstance().connect(bleDevice, object : BleGattCallback() {
            override fun onStartConnect() {
                helper.setText(R.id.tv_connection_state, R.string.connecting)
                // The progress bar appears on start, and each of the three end callbacks hides it
                // again.
                helper.getView<ProgressBar>(R.id.pb).visibility = View.VISIBLE
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                helper.setText(R.id.tv_connection_state, R.string.connect_error)
                helper.getView<ProgressBar>(R.id.pb).visibility = View.GONE
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                helper.setText(R.id.tv_connection_state, R.string.connected)
                helper.getView<ProgressBar>(R.id.pb).visibility = View.GONE
            }

            override fun onDisConnected(isActiveDisConnected: Boolean, bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                // Shown for both active and passive disconnects, because isActiveDisConnected is
                // not checked.
                helper.setText(R.id.tv_connection_state, R.string.disconnected)
                helper.getView<ProgressBar>(R.id.pb).visibility = View.GONE
            }
        })
    }

}
