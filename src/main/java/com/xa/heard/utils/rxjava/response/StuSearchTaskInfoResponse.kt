/*
 * Extends HttpResponse with a nullable data typed as SearchTaskListForStudentResult.TaskListData.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class StuSearchTaskInfoResponse : HttpResponse(){
    val data: SearchTaskListForStudentResult.TaskListData ? = null
}
