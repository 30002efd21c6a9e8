/*
 * Reply model holding a read-only list of MAC strings, empty by default.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class CheckUnBindingBoxResponse : HttpResponse() {

    val data: ListenBoxMacData = ListenBoxMacData()

    data class ListenBoxMacData(val macs: List<String> = ArrayList())
}
