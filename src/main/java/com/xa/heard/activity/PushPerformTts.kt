/*
 * On invoke, passes the activity and its captured tts text to `invoke$pushPerform` of
 * `SpeakerChatActivity$initView$5$1$9`.
 */
package com.xa.heard.activity

private class PushPerformTts(private val activity: SpeakerChatActivity, private val tts: String):Function0<Unit> {
    override fun invoke() {
        `SpeakerChatActivity$initView$5$1$9`.`invoke$pushPerform`(activity, tts)
    }
}
