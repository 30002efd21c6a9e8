/*
 * handleOk runs this inside async, so the topic-detail lookup overlaps its spoken prompts.
 */
package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.utils.remotecontrol.engine.TopicDetailResult

//异步请求专辑对应的 请求专辑详情
internal suspend fun ZenneTraImpl.requestOkTopicDetail(topicId: Long): TopicDetailResult {
    return request.requestTopicDetailSync(topicId)
}
