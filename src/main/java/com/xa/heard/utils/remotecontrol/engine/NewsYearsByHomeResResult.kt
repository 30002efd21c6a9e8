/*
 * Carries resource items, an optional play record and an error message, each defaulting to empty
 * or null.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.rxjava.util.PlayRecords

data class NewsYearsByHomeResResult(
    val items: List<ResBean.ItemsBean> = emptyList(),
    val playRecord: PlayRecords? = null,
    val errorMsg: String = ""
)
