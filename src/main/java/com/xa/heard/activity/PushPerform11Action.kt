/*
 * Forwards invocation to SpeakerChatActivity's static `initView$lambda$11$pushPerform$10` and
 * passes the held activity.
 */
package com.xa.heard.activity

private class PushPerform11Action(private val activity: SpeakerChatActivity):Function0<Unit> {
    override fun invoke() {
        SpeakerChatActivity.`initView$lambda$11$pushPerform$10`(activity)
    }
}
