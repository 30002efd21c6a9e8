/*
 * When a topic is chosen, sends an addToSchool request with the topic id as a string and the
 * captured resource's id, handled by CommentMoreResult.
 */
package com.xa.heard.extension

import com.xa.heard.model.network.BaseRes
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request

internal class CommentMoreTopicLambda(private val res: BaseRes) : (RecordTopic) -> Unit {
  override fun invoke(topic: RecordTopic) {
    Request.request(
      HttpUtil.user().addToSchool(topic.id.toString(), res.id),
      "",
      CommentMoreResult()
    )
  }
}
