/*
 * Collects flows only while a LifecycleOwner is at least a given state, RESUMED by default, and
 * restarts collection each time it re-enters that state; get reads a shared flow's replay cache.
 */
package com.xa.heard.mvi.util.viewmodel.util.eventflow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

fun <T> LifecycleOwner.flowCollectOn(flow: Flow<T>, state: Lifecycle.State = Lifecycle.State.RESUMED, block: suspend CoroutineScope.(T) -> Unit) {
    lifecycleScope.launch {
        repeatOnLifecycle(state) {
            // The block gets the repeatOnLifecycle scope as receiver, so coroutines it launches
            // are cancelled when the lifecycle drops below state.
            flow.collect { block(this, it) }
        }
    }
}

fun <T> Flow<T>.observe(lifecycle: LifecycleOwner, state: Lifecycle.State = Lifecycle.State.RESUMED, block: suspend CoroutineScope.(T) -> Unit) {
    lifecycle.lifecycleScope.launch {
        lifecycle.repeatOnLifecycle(state) {
            collect { block(this, it) }
        }
    }
}

fun <T> MutableSharedFlow<T>.get(index: Int): T?{
    return replayCache.run {
        // Returns null only for an empty cache; otherwise index must be below the cache size.
        return if(isNotEmpty()) this[index] else null
    }
}
