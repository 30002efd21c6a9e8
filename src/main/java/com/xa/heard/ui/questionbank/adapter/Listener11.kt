package com.xa.heard.ui.questionbank.adapter

/**
 * No-op callback: the passed string is ignored, so calling it has no effect.
 */
internal object Listener11 : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
