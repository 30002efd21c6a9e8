/*
 * Delegates to request.requestTopicDetailSync and returns its result unchanged, with the same body
 * as requestOkTopicDetail.
 */
package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.utils.remotecontrol.engine.TopicDetailResult

//异步请求专辑对应的 请求专辑详情
internal suspend fun ZenneTraImpl.requestBtnPlayOtherTopicDetail(topicId: Long): TopicDetailResult {
    return request.requestTopicDetailSync(topicId)
}
