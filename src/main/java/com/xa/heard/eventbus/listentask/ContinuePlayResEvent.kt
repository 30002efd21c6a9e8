package com.xa.heard.eventbus.listentask

import com.xa.heard.model.network.ResBean

/**
 * 继续播放资源
 */
data class ContinuePlayResEvent(
    var item: ResBean.ItemsBean
)
