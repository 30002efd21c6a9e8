package com.xa.heard.ui.listeningtask.bean

/**
 * 选择录音的本地题目
 */
data class RecordTopicBean(
            val descr: String,
            val count: Long,
            val id: Long,
            val poster: String,
            val channelName: String,
            val atSchool: Long,
            var isSelect: Boolean? = false,
            var selectCount: Int? = 0,   //选中的内容或者录音的次数
            var selectIds: String? = "",    //查看题目或者录音id  通过id去标记文件名
            var resIds: String? = ""        //要传递的练习的id（内部）

)
