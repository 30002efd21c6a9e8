/*
 * Callback that accepts a group name and does nothing with it.
 */
package com.xa.heard.extension

internal object CreateCollGroupLambda : (String) -> Unit {
  override fun invoke(name: String) {
  }
}
