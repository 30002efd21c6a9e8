package com.xa.heard.ui.listeningtask.view.taskres

import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse
import com.xa.heard.view.AppView

/**
 * 内容中的老师资源列表
 */
interface AddTeacherResContentListTaskView : AppView {
    /**
     * Teacher resource groups; the list may be empty.
     */
    fun callbackTeacherResTopics(recordTopics:List<QueryTeacherResContentResponse.DataBean>)
}
