package com.xa.heard.ui.questionbank.activity

/**
 * No-op callback.
 */
internal object PushMessageActivityInitRvData1_7 : () -> Unit{
    override fun invoke() {
    }
}
