/*
 * Response whose data is a read-only string, empty by default.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class DataIsStringResponse : HttpResponse() {
    val data:String=""
}
