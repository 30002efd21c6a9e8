/*
 * Returns the collInfo.collId of a BaseRes as a CharSequence and does nothing else.
 */
package com.xa.heard.extension

import com.xa.heard.model.network.BaseRes

internal object CollGroupIdMapperB : (BaseRes) -> CharSequence {
  override fun invoke(res: BaseRes) = res.collInfo.collId
}
