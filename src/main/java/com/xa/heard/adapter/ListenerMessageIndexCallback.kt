/*
 * A shared (PushMessage, Int) -> Unit; the message and index are both ignored.
 */
package com.xa.heard.adapter

import com.xa.heard.model.network.PushMessage

internal object ListenerMessageIndexCallback : (PushMessage, Int) -> Unit {
    override fun invoke(message: PushMessage, index: Int) = Unit
}
