/*
 * Adapts a nullable callback to the Result base class for HomeResNewResponse. A response reaching
 * get is forwarded, and over(false) forwards null.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.network.HomeResNewResponse
import com.xa.heard.utils.rxjava.Result

class RemoteControlRequestNewsYearsByHomeCallback(onResponse: (HomeResNewResponse?) -> Unit) :
    Result<HomeResNewResponse>() {
    private val onResponse = onResponse

    override fun get(response: HomeResNewResponse) {
        onResponse(response)
    }

    /**
     * Success here adds no call, so the response delivered through get is the only value the
     * callback sees.
     */
    override fun over(success: Boolean) {
        if (!success) {
            onResponse.invoke(null)
        }
    }
}
