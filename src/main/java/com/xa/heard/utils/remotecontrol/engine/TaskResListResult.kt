package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.rxjava.util.PlayRecords

/**
 * Resource items and an optional play record, with error code and message.
 */
data class TaskResListResult(val items: List<ResBean.ItemsBean>, val playRecord: PlayRecords?, val errorCode:Long, val errorMsg:String)
