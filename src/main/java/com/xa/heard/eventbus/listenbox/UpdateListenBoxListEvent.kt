/*
 * Pairs a read-only Boolean flag with a bluetooth address string, both fixed once built.
 */
package com.xa.heard.eventbus.listenbox

data class UpdateListenBoxListEvent(val type:Boolean,val bluetooth_address: String) {
}
