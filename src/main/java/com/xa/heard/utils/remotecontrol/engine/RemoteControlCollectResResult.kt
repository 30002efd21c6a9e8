/*
 * Pairs a success value with an error message, both as strings.
 */
package com.xa.heard.utils.remotecontrol.engine

data class RemoteControlCollectResResult(
    val success: String,
    val errorMsg: String,
)
