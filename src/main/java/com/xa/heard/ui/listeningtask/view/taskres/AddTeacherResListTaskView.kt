package com.xa.heard.ui.listeningtask.view.taskres

import com.xa.heard.utils.rxjava.response.SearchContentGroupResponse
import com.xa.heard.view.AppView

/**
 * 内容中列表排笔记
 */
interface AddTeacherResListTaskView : AppView {
    /**
     * Resource rows of a content group; the list may be empty.
     */
    fun callbackTeacherRecordList(list:List<SearchContentGroupResponse.ResData>)
}
