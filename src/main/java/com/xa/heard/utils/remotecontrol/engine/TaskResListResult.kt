/*
 * Task resources plus an optional play record and error details; every field defaults to empty,
 * null or zero.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.rxjava.util.PlayRecords

data class TaskResListResult(val items: List<ResBean.ItemsBean> = emptyList(), val playRecord: PlayRecords? = null, val errorCode:Long = 0, val errorMsg:String = "")
