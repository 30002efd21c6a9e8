/*
 * A single shared (String) -> Unit whose invoke ignores the tag and has no effect.
 */
package com.xa.heard.adapter

internal object AddCommonlyListenerCallback : (String) -> Unit {
    override fun invoke(tag: String) = Unit
}
