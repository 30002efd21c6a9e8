package com.xa.heard.extension

/**
 * No-op callback.
 */
internal object ShowChannelMoreLambda2 : () -> Unit {
  override fun invoke() {
  }
}
