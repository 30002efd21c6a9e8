/*
 * Adapts a nullable callback to the Result base class for creating a collect group. The
 * created-group response goes out through get, and a failed over sends null.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.channel.CreateCollectGroupResponse

class RemoteControlRequestCreateCollectCallback(onResponse: (CreateCollectGroupResponse?) -> Unit) :
    Result<CreateCollectGroupResponse>() {
    private val onResponse = onResponse

    override fun over(success: Boolean) {
        if (!success) {
            onResponse.invoke(null)
        }
    }

    override fun get(response: CreateCollectGroupResponse) {
        onResponse(response)
    }
}
