package com.xa.heard.ui.listeningtask.view.taskres

import com.xa.heard.model.network.ResBean
import com.xa.heard.view.AppView

/**
 * 音频录制资源中的听力资源排笔记
 */
interface AddResourceListTaskView : AppView {
    /**
     * Listening resources for a topic; the list may be empty.
     */
    fun callbackTopicRecordResList(list:List<ResBean.ItemsBean>)
}
