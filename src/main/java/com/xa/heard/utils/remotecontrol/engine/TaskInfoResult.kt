/*
 * Carries one looked-up task, which may be null, with its error code and message.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult

data class TaskInfoResult(val item: SearchTaskListForStudentResult.TaskListData?, val errorCode: Long, val errorMsg: String)
