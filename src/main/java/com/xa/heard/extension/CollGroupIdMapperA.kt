/*
 * Maps a BaseRes to the collId held in its collInfo, returned as a CharSequence.
 */
package com.xa.heard.extension

import com.xa.heard.model.network.BaseRes

internal object CollGroupIdMapperA : (BaseRes) -> CharSequence {
  override fun invoke(res: BaseRes) = res.collInfo.collId
}
