// Stand-in for com.norvetra.kotlin coroutines (in no registry): a coroutine exception handler that
// hands an uncaught failure to errorHandler, or prints it when there is none.
package com.norvetra.kotlin.coroutines.exception

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class UncaughtCoroutineExceptionHandler(private val errorHandler: ((Throwable) -> Unit)? = null) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        errorHandler?.invoke(exception) ?: exception.printStackTrace()
    }
}
