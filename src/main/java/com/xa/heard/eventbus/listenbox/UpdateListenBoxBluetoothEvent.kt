/*
 * Groups three read-only strings, a device id plus a bluetooth id and name, compared together.
 */
package com.xa.heard.eventbus.listenbox

data class UpdateListenBoxBluetoothEvent(val device_id:String,val bluetooth_id: String,val bluetooth_name:String) {
}
