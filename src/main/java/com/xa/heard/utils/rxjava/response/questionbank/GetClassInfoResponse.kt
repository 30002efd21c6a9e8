/*
 * Response type for one class, grouping students, teachers and the class record under data, each
 * with a non-null default.
 */
package com.xa.heard.utils.rxjava.response.questionbank

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.ui.questionbank.bean.ClassPersonBean
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean

data class GetClassInfoResponse(
    val data: Data = Data()
): HttpResponse() {
    data class Data(
        val stuList: MutableList<ClassPersonBean> = mutableListOf(),
        val tchList: List<ClassPersonBean> = mutableListOf(),
        val classInfo: ManageCreateClassBean = ManageCreateClassBean()
    )
}
