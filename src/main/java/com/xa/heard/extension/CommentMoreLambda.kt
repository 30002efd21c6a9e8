/*
 * Turns a ChildrenDirResponse's classify list into RecordTopic entries and shows them in the
 * context's topic-group dialog, with CommentMoreTopicLambda bound to the captured resource as the
 * selection handler.
 */
package com.xa.heard.extension

import android.content.Context
import com.xa.heard.model.network.BaseRes
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.utils.rxjava.response.ChildrenDirResponse

internal class CommentMoreLambda(
  private val context: Context,
  private val res: BaseRes
) : (ChildrenDirResponse) -> Unit {
  override fun invoke(response: ChildrenDirResponse) {
    context.showTopicGroupDialog(
      response.data?.classify_list?.let {
        it.map { bean ->
          RecordTopic(
            bean.descr,
            bean.count.toLong(),
            bean.id.toLong(),
            bean.poster,
            bean.classify_name,
            0L
          )
        }
      } ?: emptyList(),
      true,
      CommentMoreTopicLambda(res)
    )
  }
}
