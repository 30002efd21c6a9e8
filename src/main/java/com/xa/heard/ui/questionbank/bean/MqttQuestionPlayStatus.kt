package com.xa.heard.ui.questionbank.bean

// 播题状态对象
data class MqttQuestionPlayStatus(
        var current: Int,
        var total: Int,
        var task_id: String,
        var resList: MutableList<BackStuSelectAnswerInfo>,
        var current_time: Long,
        var initial_time: Long
)
