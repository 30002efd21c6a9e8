/*
 * Function object that takes no arguments and does nothing.
 */
package com.xa.heard.extension

/**
 * 支付成功
 */
internal object PaySuccessAction:() -> Unit {
    override fun invoke() {}
}
