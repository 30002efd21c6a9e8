/*
 * Response whose data holds the id of a newly created family, 0 until filled.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class CreateFamilyResponse : HttpResponse() {

    var data: DataBean? = null

    class DataBean {
        /**
         * id
         */
        var id: Long = 0
    }
}
