/*
 * Immutable pair of a device mac string and a command string.
 */
package com.xa.heard.model.bean.listenbox

data class MQBackCodeBean(val dev_mac:String, val command:String)
