/*
 * Holds a group's state as read-only values: isPlaying, isPause and onLine as Ints, the rest as
 * strings.
 */
package com.xa.heard.model.bean

data class GroupTypeBean(
    val isPlaying: Int,
    val isPause: Int,
    val onLine: Int,
    val groupType: String,
    val itcDeviceIds: String,
    val hlDeviceIds: String,
    val serverMac: String,
    val taskIds: String
)
