/*
 * Adapts a nullable callback to the Result base class for the collect action. The wrapped id
 * result goes out through get, and a failed over sends null.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.bean.IdCollectBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.utils.rxjava.Result

class RemoteControlRequestCollectResCallback(onResponse: (ResultBean<IdCollectBean>?) -> Unit) :
    Result<ResultBean<IdCollectBean>>() {
    private val onResponse = onResponse

    override fun over(success: Boolean) {
        if (!success) {
            onResponse.invoke(null)
        }
    }

    override fun get(response: ResultBean<IdCollectBean>) {
        onResponse(response)
    }
}
