/*
 * Immutable record of a device name, mac string, selection flag and integer connection type.
 */
package com.xa.heard.model.bean.listenbox

data class FindBluetoothBean(val name:String, val mac:String, val isSelect:Boolean, val connectType:Int)
