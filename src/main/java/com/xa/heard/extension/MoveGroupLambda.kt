/*
 * Callback taking a Boolean result from a move that takes no action on it.
 */
package com.xa.heard.extension

internal object MoveGroupLambda : (Boolean) -> Unit {
  override fun invoke(result: Boolean) {
  }
}
