/*
 * Adapts a nullable callback to the Result base class for collected-resource lists: get passes the
 * list response on, and over(false) passes null.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CollectListResponse

class RemoteControlRequestCollectResListCallback(onResponse: (CollectListResponse?) -> Unit) :
    Result<CollectListResponse>() {
    private val onResponse = onResponse

    override fun over(success: Boolean) {
        if (!success) {
            onResponse.invoke(null)
        }
    }

    override fun get(response: CollectListResponse) {
        onResponse(response)
    }
}
