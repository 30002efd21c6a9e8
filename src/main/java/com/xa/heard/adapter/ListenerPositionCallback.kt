/*
 * A shared five-argument no-op; position, content, name, avatar and time are all dropped.
 */
package com.xa.heard.adapter

internal object ListenerPositionCallback : (Int, String, String, String, Long) -> Unit {
    override fun invoke(position: Int, content: String, name: String, avatar: String, time: Long) = Unit
}
