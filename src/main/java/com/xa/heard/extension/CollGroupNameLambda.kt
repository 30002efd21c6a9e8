/*
 * Receives a chosen group name and acts on the captured resources. If moveColl is true, it calls
 * moveGroup with their collIds joined by commas (for example "a,b"). Otherwise it calls collRes
 * with the resources spread as varargs. Both paths pass addCollResult(moveColl, dialog, name).
 */
package com.xa.heard.extension

import android.app.Dialog
import com.xa.heard.model.network.BaseRes
import com.xa.heard.utils.rxjava.util.collRes

internal class CollGroupNameLambda(
  private val moveColl: Boolean,
  private val res: Array<out BaseRes>,
  private val dialog: Dialog
) : (String) -> Unit {
  override fun invoke(name: String) {
    if (moveColl) {
      moveGroup(
        res.joinToString(separator = ",") { it.collInfo.collId },
        name,
        result = addCollResult(moveColl, dialog, name)
      )
    } else {
      collRes(0L, groupName = name, result = addCollResult(moveColl, dialog, name), res = *res)
    }
  }
}
