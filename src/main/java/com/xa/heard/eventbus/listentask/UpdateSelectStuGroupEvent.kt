package com.xa.heard.eventbus.listentask

/**
 * 刷新选中的学生分组
 */
data class UpdateSelectStuGroupEvent(
    var groupId: String,
    var isSelect: Boolean //是否选中
)
