/*
 * Carries a follow-status reply; data stays null until a response body supplies it.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class QueryFollowStatusResponse : HttpResponse() {
    var data: DataBean? = null

    data class DataBean(
            var follow: Int,
            var exist: Boolean
    )

}
