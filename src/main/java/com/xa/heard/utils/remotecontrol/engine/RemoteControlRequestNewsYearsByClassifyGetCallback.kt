/*
 * Adapts a nullable callback to the Result base class for lists of SeriseTypeBean inside a
 * ResultBean. get forwards the result, and over(false) forwards null.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.SeriseTypeBean
import com.xa.heard.utils.rxjava.Result

import java.util.ArrayList

class RemoteControlRequestNewsYearsByClassifyGetCallback(onResponse: (ResultBean<ArrayList<SeriseTypeBean>>?) -> Unit) :
    Result<ResultBean<ArrayList<SeriseTypeBean>>>() {
    private val onResponse = onResponse

    /**
     * over(true) invokes nothing, so on success the only delivery is the one made by get.
     */
    override fun over(success: Boolean) {
        if (!success) {
            onResponse.invoke(null)
        }
    }

    override fun get(response: ResultBean<ArrayList<SeriseTypeBean>>) {
        onResponse(response)
    }
}
