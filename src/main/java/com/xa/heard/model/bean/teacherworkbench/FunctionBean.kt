package com.xa.heard.model.bean.teacherworkbench

/**
 * /教师工作台功能列表bean
 */
data class FunctionBean(
    //跳转模块
    var mode: Int,
    //功能名字
    var modName: String,
    //图标
    var imgID: Int
)
