/*
 * Carries one result: a list of resource items, an optional play record, and a required error
 * message.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.rxjava.util.PlayRecords

data class TopicResListResult(
    val items: List<ResBean.ItemsBean>,
    val playRecord: PlayRecords?,
    val errorMsg: String,
)
