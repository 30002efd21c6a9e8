/*
 * A single shared () -> Unit; calling it does nothing and returns Unit.
 */
package com.xa.heard.adapter

internal object AddNotifyCallback : () -> Unit {
    override fun invoke() = Unit
}
