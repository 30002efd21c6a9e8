/*
 * One of three identically shaped (String) -> Unit objects; invoke ignores the value.
 */
package com.xa.heard.adapter

internal object ListenerStringCallbackA : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
