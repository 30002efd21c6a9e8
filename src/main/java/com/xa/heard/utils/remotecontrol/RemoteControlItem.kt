/*
 * Pairs a remote control type with the string resources for its row.
 */
package com.xa.heard.utils.remotecontrol

import com.xa.heard.utils.remotecontrol.engine.RemoteControlType

data class RemoteControlItem(val title: Int, val type: RemoteControlType, val btName: Int)
