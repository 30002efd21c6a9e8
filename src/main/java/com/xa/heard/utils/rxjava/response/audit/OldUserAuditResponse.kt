/*
 * Carries the server's yes-or-no answer in a nullable data field.
 */
package com.xa.heard.utils.rxjava.response.audit

import com.xa.heard.model.network.HttpResponse

/**
 * 是否老年用户响应
 * true表示时老年用户，false表示非老年用户
 *
 * `null`表示接口响应未填充
 */
class OldUserAuditResponse : HttpResponse() {
    var data: Boolean? = false

}
