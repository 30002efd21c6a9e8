package com.xa.heard.utils.remotecontrol.engine

/**
 * desc   : 按钮切换结果
 */
data class SwitchTopicModel(
    //目标按钮，如果为空代表无变化
    var targetBtnTopic: BtnTopicBean? = null

)
