package com.xa.heard.eventbus.listentask

import com.xa.heard.ui.listeningtask.bean.SelectTopicData

/**
 * 选中数据
 */
data class AddSelectResDataEvent(
    var select: SelectTopicData
)
