/*
 * Adapts a topic-resource-list Result into one nullable listener: the bean on success, or null on
 * an unsuccessful finish.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.rxjava.Result

/**
 * [RemoteControlRequest.requestTopicResList] 的回调包装。
 *
 * 把 [ResultBean<ResBean>] 交给 [onResponse]，请求失败时回调 null。
 */
internal class RequestTopicResListCallback(
    private val onResponse: (ResultBean<ResBean>?) -> Unit,
) : Result<ResultBean<ResBean>>() {

    /**
     * Nothing is sent on a successful finish, so a success delivers only the bean.
     */
    override fun over(success: Boolean) {
        if (!success) onResponse(null)
    }

    override fun get(response: ResultBean<ResBean>) {
        onResponse(response)
    }
}
