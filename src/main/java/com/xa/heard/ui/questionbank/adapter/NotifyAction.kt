package com.xa.heard.ui.questionbank.adapter

/**
 * No-op action; calling it any number of times changes nothing.
 */
internal object NotifyAction : (() -> Unit) {
    override fun invoke() {
    }
}
