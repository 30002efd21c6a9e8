package com.xa.heard.extension

internal object ResMoreMenuLambda2 : () -> Unit {
  override fun invoke() {
  }
}
