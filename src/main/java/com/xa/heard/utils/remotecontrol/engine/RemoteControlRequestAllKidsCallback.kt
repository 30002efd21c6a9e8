/*
 * Adapts a nullable callback to the Result base class. A response reaching get is forwarded as it
 * is, and over(false) forwards null to mark the failure.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.SearchChildDataResponse

class RemoteControlRequestAllKidsCallback(onResponse: (SearchChildDataResponse?) -> Unit) :
    Result<SearchChildDataResponse>() {
    private val onResponse = onResponse

    override fun over(success: Boolean) {
        if (!success) {
            onResponse.invoke(null)
        }
    }

    override fun get(response: SearchChildDataResponse) {
        onResponse(response)
    }
}
