package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

/**
 * Answer of an anti-counterfeit code scan: an empty data means the code is unknown.
 */
class SecurityCodeResponse : HttpResponse() {
    var data: String = ""
}
