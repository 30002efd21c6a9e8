package com.xa.heard.eventbus.listentask

import com.xa.heard.ui.listeningtask.bean.SelectTopicData

/**
 * 移除选中数据
 */
data class RemoveSelectResDataEvent(
    var select: SelectTopicData
)
