/*
 * Extends HttpResponse with a read-only ScanQrData payload holding sale-user, client and
 * distributor fields.
 */
package com.xa.heard.utils.rxjava.response.distributor

import com.xa.heard.model.network.HttpResponse

class ScanQrCodeResponse : HttpResponse() {

    /**
     * Private setter: other classes can read data but not reassign it; starts null.
     */
    var data: ScanQrData? = null
        private set

    data class ScanQrData(
            val sale_user: String,
            val sale_phone: String,
            val card_state:Int,
            val distributor_name: String,
            val client_user: String,
            val client_phone: String,
            val full_name: String,
            val sale_user_id: String,
            val distributor_id: String,
            val head_pic: String
    )

}
