package com.xa.heard.model.bean

/**
 * 功能：学校列表返回bean类
 */
data class SchoolData(
        val school_name: String,//学校名称
        var is_down: Boolean
)
