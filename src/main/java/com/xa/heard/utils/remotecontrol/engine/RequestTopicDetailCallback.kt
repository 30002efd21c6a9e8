/*
 * Adapts a topic-detail Result into one nullable listener: the bean on success, or null when the
 * request finishes unsuccessfully.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.SeriseBean
import com.xa.heard.utils.rxjava.Result

/**
 * [RemoteControlRequest.requestTopicDetail] 的回调包装。
 *
 * 把 [ResultBean<SeriseBean>] 交给 [onResponse]，请求失败时回调 null。
 */
internal class RequestTopicDetailCallback(
    private val onResponse: (ResultBean<SeriseBean>?) -> Unit,
) : Result<ResultBean<SeriseBean>>() {

    /**
     * A successful finish sends nothing, so the listener sees only the bean.
     */
    override fun over(success: Boolean) {
        if (!success) onResponse(null)
    }

    override fun get(response: ResultBean<SeriseBean>) {
        onResponse(response)
    }
}
