/*
 * Coroutine scope whose children fail independently, send uncaught errors to the optional
 * callback, and are cancelled together by close.
 */
package com.norvetra.kotlin.coroutines

import com.norvetra.kotlin.coroutines.exception.UncaughtCoroutineExceptionHandler
import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * class SimpleActivity : AppCompatActivity(), CoroutineScope by SafeCoroutineScope(Dispatchers.Main)
 * launch { ... }
 *
 * 可以直接在launch里面写协程，也可以在SafeCoroutineScope中增加自定义的扩展函数
 */
class SafeCoroutineScope(context: CoroutineContext, errorHandler:((Throwable) -> Unit)?=null) : CoroutineScope, Closeable {
    /**
     * Later elements replace earlier ones with the same key, so a Job inside context would
     * displace the SupervisorJob, and this handler overrides any in context.
     */
    override val coroutineContext = SupervisorJob() + context + UncaughtCoroutineExceptionHandler(errorHandler)

    override fun close() {
        // Only the children are cancelled, so the scope's job stays active and can launch again
        // after close.
        coroutineContext.cancelChildren()
    }
}
