/*
 * Response carrying the QR code content as a string, empty by default.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class CreateQrResponse : HttpResponse() {

    var data: DataBean? = null

    class DataBean {
        /**
         * qrcode_data
         */
        var qrcode_data = ""
    }
}
