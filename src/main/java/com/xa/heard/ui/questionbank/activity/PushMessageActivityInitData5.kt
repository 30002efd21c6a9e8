package com.xa.heard.ui.questionbank.activity

/**
 * No-op callback for a caller that needs a function but takes no action.
 */
internal object PushMessageActivityInitData5 : () -> Unit{
    override fun invoke() {
    }
}
