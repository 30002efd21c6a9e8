/*
 * HttpResponse carrying a list of TaskListData items, which defaults to an empty list rather than
 * null.
 */
package com.xa.heard.utils.rxjava.response.study

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult

data class SearchChildrenTaskResponse(val data: MutableList<SearchTaskListForStudentResult.TaskListData> = mutableListOf()) : HttpResponse()
