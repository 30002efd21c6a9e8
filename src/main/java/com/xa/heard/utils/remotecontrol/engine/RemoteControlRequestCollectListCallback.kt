/*
 * Adapts a nullable callback to the Result base class for collect-group lists. get forwards the
 * wrapped result, and over(false) forwards null.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CollGroupList

class RemoteControlRequestCollectListCallback(onResponse: (ResultBean<CollGroupList>?) -> Unit) :
    Result<ResultBean<CollGroupList>>() {
    private val onResponse = onResponse

    /**
     * over(true) does nothing, so on success the callback hears only from get.
     */
    override fun over(success: Boolean) {
        if (!success) {
            onResponse.invoke(null)
        }
    }

    override fun get(response: ResultBean<CollGroupList>) {
        onResponse(response)
    }
}
