/*
 * A shared (Boolean) -> Unit; the checked state is discarded unread.
 */
package com.xa.heard.adapter

internal object ListenerBooleanCallback : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) = Unit
}
