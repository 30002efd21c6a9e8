/*
 * Callback with no arguments whose invocation does nothing at all.
 */
package com.xa.heard.extension

internal object RecordTopicMenuLambda : () -> Unit {
  override fun invoke() {
  }
}
