/*
 * Topic detail with classify name, tip audio string, resource items, optional play record and
 * error message, and no defaults.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.rxjava.util.PlayRecords

data class TopicDetailResult(
    val allClassifyName: String,
    val tipsNameAudio: String,

    val items: List<ResBean.ItemsBean>,
    val playRecord: PlayRecords?,
    val errorMsg: String
)
