/*
 * Holds a ret flag plus code, frequency and state strings for channels A and B, defaulting to
 * false and empty.
 */
package com.xa.heard.ui.listenbox.bean

data class New4GSMicroPhoneCodeBean(var ret: Boolean=false, var channelA: String="", var channelB: String="",var channelAFrequency: String="",var channelBFrequency: String="",var channelAState: String="",var channelBState: String="")
