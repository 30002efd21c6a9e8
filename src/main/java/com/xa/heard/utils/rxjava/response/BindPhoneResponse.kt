/*
 * Reply model for phone binding; need_login defaults to "no" when unset.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class BindPhoneResponse : HttpResponse() {

    var data: DataBean? = null

    class DataBean {
        var need_login: String = "no"
    }

}
