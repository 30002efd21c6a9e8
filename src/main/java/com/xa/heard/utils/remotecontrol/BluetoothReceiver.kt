/*
 * Listens for Bluetooth link connect and disconnect broadcasts and reports true or false to the
 * callback when the device's name equals targetName. It reacts only to these two actions, so its
 * intent filter must include them.
 */
package com.xa.heard.utils.remotecontrol

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BluetoothReceiver(
    private val targetName: String,
    private val callback: (Boolean) -> Unit
) : BroadcastReceiver() {

    /**
     * Broadcasts for devices with any other name are ignored, so the callback fires only for the
     * one named device.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            BluetoothDevice.ACTION_ACL_CONNECTED -> {
                val device: BluetoothDevice? =
                    intent?.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                // The name falls back to an empty string, so a device with no name is compared as
                // "".
                if ("${device?.name ?: ""}" == targetName) {
                    callback.invoke(true)
                }
            }
            BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                val device: BluetoothDevice? =
                    intent?.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                if (device?.name == targetName) {
                    callback.invoke(false)
                }
            }
        }
    }
}
