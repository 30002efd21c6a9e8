/*
 * Captures a push's task id, type, text, duration and resource id along with the activity, and
 * passes them all on invoke to `invoke$pushPerform` of `SpeakerChatActivity$initView$5$1$2`.
 */
package com.xa.heard.activity

private class PushPerformCall(private val taskId: String, private val type: Int, private val activity: SpeakerChatActivity, private val txt: String, private val duration: Long, private val resId: String):Function0<Unit> {
    override fun invoke() {
        `SpeakerChatActivity$initView$5$1$2`.`invoke$pushPerform`(taskId, type, activity, txt, duration, resId)
    }
}
