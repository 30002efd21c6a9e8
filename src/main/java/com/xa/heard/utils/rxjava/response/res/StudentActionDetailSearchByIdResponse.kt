/*
 * Response carrying one activity record and the students listed for it; every field has a default,
 * so a no-argument construction gives an empty activity bean and an empty list instead of null.
 */
package com.xa.heard.utils.rxjava.response.res

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.ui.school.bean.StudentActionBean
import com.xa.heard.ui.school.bean.StudentActionStudentInfoBean

data class StudentActionDetailSearchByIdResponse(
    val data: StudentActionDetailSearchByIdDataBean = StudentActionDetailSearchByIdDataBean()
) : HttpResponse() {


    data class StudentActionDetailSearchByIdDataBean(
        val rmsActivity: StudentActionBean = StudentActionBean(),
        val stuInfoList: List<StudentActionStudentInfoBean> = listOf()
    )
}
