/*
 * HTTP response that returns a family id and name after joining.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class JoinFamilyResponse : HttpResponse() {
    var data: DataBean? = null

    class DataBean {
        var familyId: Long = 0
        var familyName: String = ""
    }
}
