/*
 * A shared (String) -> Unit; the content passed in is ignored.
 */
package com.xa.heard.adapter

internal object EditTtsListenerCallback : (String) -> Unit {
    override fun invoke(content: String) = Unit
}
