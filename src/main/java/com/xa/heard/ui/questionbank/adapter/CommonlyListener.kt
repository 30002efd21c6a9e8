package com.xa.heard.ui.questionbank.adapter

/**
 * No-op callback: invoking it with any string, including empty, has no effect.
 */
internal object CommonlyListener : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
