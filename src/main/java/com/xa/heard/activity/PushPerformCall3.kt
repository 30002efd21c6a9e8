/*
 * Holds everything one push needs: the chat adapter, the activity, the task id, type, text,
 * resource id, duration, speaker parameters and the list of speakers. Invoking it hands all of
 * these to `invoke$pushPerform` of `SpeakerChatActivity$initView$5$1$3`.
 */
package com.xa.heard.activity

import com.xa.heard.adapter.SpeakerChatAdapter
import com.xa.heard.widget.speaker.SpeakerParams

private class PushPerformCall3(private val adapter: SpeakerChatAdapter, private val activity: SpeakerChatActivity, private val taskId: String, private val type: Int, private val txt: String, private val resId: String, private val duration: Long, private val params: SpeakerParams, private val speakers: List<String>):Function0<Unit> {
    override fun invoke() {
        // The arguments follow the constructor's order exactly.
        `SpeakerChatActivity$initView$5$1$3`.`invoke$pushPerform`(
            adapter,
            activity,
            taskId, type, txt, resId, duration, params, speakers
        )
    }
}
