package com.xa.heard.ui.listeningtask.bean

//用来存储选择的专题的相关资源id的临时数据结构
data class SelectTopicResData(
    var resId: String,
    var resName: String,
    var resDuration: Int,
    var resPos: String//数据在当前专题中的位置 从0开始
)
