package com.xa.heard.extension

internal object ResMoreMenuLambda3 : () -> Unit {
  override fun invoke() {
  }
}
