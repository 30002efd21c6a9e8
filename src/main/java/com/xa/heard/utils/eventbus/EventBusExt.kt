/*
 * Posts EventBus events after a coroutine delay, using one shared scope kept in an atomic
 * reference. postDelay launches each wait-then-post job in that scope. cancelAllDelay cancels and
 * clears the scope, which drops pending posts, so the next call builds a new scope.
 */
package com.xa.heard.utils.eventbus

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * EventBus Coroutine Extension
 *
 * 通过 [postDelay] 发送一个带有协程 delay 的事件。
 */
object EventBusExt {

    private val scopeRef = AtomicReference<CoroutineScope>()

    private fun getScope(dispatcher: CoroutineDispatcher): CoroutineScope {
        scopeRef.get()?.let { return it }
        val created = CoroutineScope(SupervisorJob() + dispatcher)
        // If another thread stored a scope first, the retry returns that one, so only one scope is
        // kept.
        if (scopeRef.compareAndSet(null, created)) return created
        return getScope(dispatcher)
    }

    /**
     * 通过协程 delay 发送事件
     * - 其他用法和普通事件一样
     *
     * 可以通过 [cancelAllDelay] 取消所有 delay
     */
    fun postDelay(
        event: Any,
        delayMs: Long,
        dispatcher: CoroutineDispatcher = Dispatchers.Main
    ) {
        // The dispatcher only matters when a new scope is created; later calls reuse the first
        // scope's dispatcher.
        val scope = getScope(dispatcher)
        scope.launch {
            delay(delayMs)
            EventBus.getDefault().post(event)
        }
    }

    fun cancelAllDelay() {
        scopeRef.getAndSet(null)?.cancel()
    }
}
