package com.xa.heard.ui.listeningtask.view.taskres

import com.xa.heard.ui.listeningtask.bean.RecordTopicBean
import com.xa.heard.view.AppView

/**
 * 音频录制资源中的我的话题排笔记
 */
interface AddRecordTopicListTaskView: AppView {
    /**
     * Recorded topics; empty when nothing was returned.
     */
    fun callbackVoiceTopics(recordTopics:List<RecordTopicBean>)
}
