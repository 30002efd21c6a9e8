/*
 * Extends HttpResponse with a nullable data field that holds one QrCodeData record and stays null
 * until assigned.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

/**
 * 老师二维码
 */
class TeacherQrCodeResponse : HttpResponse() {
    var data: QrCodeData? = null

    /**
     * All twelve constructor parameters are non-null and have no defaults, so every value must be
     * supplied.
     */
    data class QrCodeData(
        var result: Int,
        var orgName: String,
        var qrUrl: String,
        var className: String,
        var section: String,
        var id: Long,
        var time: String,
        var userName: String,
        var userId: Long,
        var orgId: Long,
        var subjectName: String,
        var isShow: Int
    )
}
