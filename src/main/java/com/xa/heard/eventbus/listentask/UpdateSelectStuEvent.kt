package com.xa.heard.eventbus.listentask

/**
 * 刷新选中的学生
 */
data class UpdateSelectStuEvent(
    var studentId: String,
    var isSelect: Boolean //是否选中
)
