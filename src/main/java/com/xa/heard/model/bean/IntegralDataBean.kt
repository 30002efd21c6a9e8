package com.xa.heard.model.bean

// 积分实体类
data class IntegralDataBean (
    var integral_name: String, // 积分来源
    var integral_time: String, // 日期
    var fraction: String // 分值
)
