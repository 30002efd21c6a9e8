/*
 * Hands the view the selected TaskContentItemBean list that is to be edited.
 */
package com.xa.heard.ui.school.view

import com.xa.heard.ui.listeningtask.bean.TaskContentItemBean
import com.xa.heard.view.AppView

interface JoinTeachingContentView : AppView {
    fun callbackToBeEditedData(selectedResource: List<TaskContentItemBean>)
}
