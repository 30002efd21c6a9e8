/*
 * Function object that prints the stack trace of the throwable it receives.
 */
package com.xa.heard.extension

internal object ThrowablePrinter : (Throwable) -> Unit {
    override operator fun invoke(error: Throwable) {
        error.printStackTrace()
    }
}
