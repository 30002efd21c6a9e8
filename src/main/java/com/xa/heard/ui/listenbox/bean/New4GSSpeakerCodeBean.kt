/*
 * Pairs a device MAC and command string with a ret flag.
 */
package com.xa.heard.ui.listenbox.bean

data class New4GSSpeakerCodeBean(var dev_mac: String, var command: String,var ret: Boolean) {}
