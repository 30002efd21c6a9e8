/*
 * Extends HttpResponse with a nullable Boolean data field that starts out false.
 */
package com.xa.heard.utils.rxjava.response.device

import com.xa.heard.model.network.HttpResponse

class IsTaskInfoResponse:HttpResponse() {
    var data:Boolean? = false
}
