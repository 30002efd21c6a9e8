package com.xa.heard.ui.questionbank.bean

// 学生播放音频状态对象
data class MessageStuPlayStatus(
        var stuName: String,
        var status: Int,
        var stuId: String
)
