/*
 * Wraps an optional list of strings that outside code can read but not assign.
 */
package com.xa.heard.utils.rxjava.response.res

import com.xa.heard.model.network.HttpResponse

class DemandResponse:HttpResponse() {
    var data : List<String>?= null
        private set
}
