package com.xa.heard.eventbus.listentask

/**
 * 添加单个资源到任务
 */
data class CreateOneResToTaskEvent(
    var resId: String,
    var resName: String
)
