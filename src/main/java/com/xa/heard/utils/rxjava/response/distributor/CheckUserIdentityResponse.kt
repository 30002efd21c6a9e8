/*
 * Extends HttpResponse with an optional UserIdentifyData payload, null until set.
 */
package com.xa.heard.utils.rxjava.response.distributor

import com.xa.heard.model.network.HttpResponse

class CheckUserIdentityResponse:HttpResponse() {
    var data: UserIdentifyData? = null

    /**
     * Only type has a default; every other field is a required non-null String.
     */
    data class UserIdentifyData(
            val type: Int? = 0,
            val typeName: String,
            val sale_user_id: String,
            val distributor_id: String,
            val distributor_name: String,
            val full_name: String
    )
}
