package com.xa.heard.ui.questionbank.activity

/**
 * Deferred call forwarding tts to PushMessageActivityInitRvData1_9.invokePushPerform.
 */
internal class PushMessageActivityInitRvData1_9_1(private val activity: PushMessageActivity,private val tts: String) : () -> Unit{
    override fun invoke() {
        PushMessageActivityInitRvData1_9.invokePushPerform(activity, tts)
    }
}
