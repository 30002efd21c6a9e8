/*
 * Holds a subject search result: data wraps an items list, with one SubjectBean per subject, each
 * defaulting to zero ids and empty strings.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class SearchOrgSubjectResponse : HttpResponse() {

    /**
     * Stays null unless filled in after construction, so callers must null-check it.
     */
    val data: SubjectInfoData? = null

    data class SubjectInfoData(
            var items: List<SubjectBean>
    ) {


    }

    data class SubjectBean(
        var id: Long = 0,
        var orgId: Long = 0,
        var subjectName: String = "",
        var subjectDescr: String = "",
        var createTime: String = "",
        var updateTime: String = "",
        var isSelect: Boolean = false
    )
}
