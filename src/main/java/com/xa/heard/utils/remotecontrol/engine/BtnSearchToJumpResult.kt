/*
 * Groups a classify name, tip audio text, resource items, an optional play record and an error
 * message.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.rxjava.util.PlayRecords

data class BtnSearchToJumpResult(
    val allClassifyName: String,
    val tipsNameAudio: String,
    val items: List<ResBean.ItemsBean>,
    val playRecord: PlayRecords?,
    val errorMsg: String
)
