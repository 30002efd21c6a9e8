package com.xa.heard.ui.listeningtask.view.taskres

import com.xa.heard.ui.listeningtask.bean.TaskContentItemBean
import com.xa.heard.view.AppView

/**
 * 编辑内容
 */
interface TaskContentView : AppView {
    /**
     * Items to be edited; empty when there is nothing to load.
     */
    fun callbackToBeEditedData(list: List<TaskContentItemBean>)
}
