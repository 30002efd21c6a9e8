package com.xa.heard.extension

internal object ResMoreMenuLambda1 : () -> Unit {
  override fun invoke() {
  }
}
