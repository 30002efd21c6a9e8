/*
 * Response holding a list of activity records, which defaults to an empty list.
 */
package com.xa.heard.utils.rxjava.response.res

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.ui.school.bean.StudentActionBean

data class StudentActionSearchByDateResponse(
    val data: List<StudentActionBean> = listOf()
) : HttpResponse()
