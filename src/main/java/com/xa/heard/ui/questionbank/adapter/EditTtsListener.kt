package com.xa.heard.ui.questionbank.adapter

/**
 * No-op: the passed text is ignored, so calling it has no effect.
 */
internal object EditTtsListener : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
