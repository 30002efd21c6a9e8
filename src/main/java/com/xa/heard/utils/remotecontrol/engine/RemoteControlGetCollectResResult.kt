package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.rxjava.util.PlayRecords

/**
 * 获取收集列表返回结果
 */
data class RemoteControlGetCollectResResult(
    val items: List<ResBean.ItemsBean> = emptyList(),
    val playRecord: PlayRecords? = null,
    val errorMsg: String = ""
)
