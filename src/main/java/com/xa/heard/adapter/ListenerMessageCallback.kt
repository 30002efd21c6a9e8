/*
 * A shared (PushMessage) -> Unit that ignores its message and has no effect.
 */
package com.xa.heard.adapter

import com.xa.heard.model.network.PushMessage

internal object ListenerMessageCallback : (PushMessage) -> Unit {
    override fun invoke(message: PushMessage) = Unit
}
