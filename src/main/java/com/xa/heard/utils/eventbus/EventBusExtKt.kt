/*
 * Extension that forwards to EventBusExt.postDelay with a 500 ms default delay; the event goes to
 * the default bus, not to the receiver.
 */
@file:JvmName("EventBusExtKt")

package com.xa.heard.utils.eventbus

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus

/**
 * 通过协程 delay 发送事件
 */
fun EventBus.postDelay(
    event: Any,
    delayMs: Long = 500,
    dispatcher: CoroutineDispatcher = Dispatchers.Main
) {
    EventBusExt.postDelay(event, delayMs, dispatcher)
}
