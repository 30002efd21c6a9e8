/*
 * Adapts a nullable callback to the Result base class for ChannelResResponse. get forwards the
 * response, and over(false) forwards null as the failure signal.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.network.ChannelResResponse
import com.xa.heard.utils.rxjava.Result

class RemoteControlRequestNewsYearsByClassifyIdCallback(onResponse: (ChannelResResponse?) -> Unit) :
    Result<ChannelResResponse>() {
    private val onResponse = onResponse

    override fun over(success: Boolean) {
        if (!success) {
            onResponse.invoke(null)
        }
    }

    override fun get(response: ChannelResResponse) {
        onResponse(response)
    }
}
