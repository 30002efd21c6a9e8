/*
 * Forwards invocation to SpeakerChatActivity's static `initView$lambda$7$pushPerform$6` and passes
 * the held activity.
 */
package com.xa.heard.activity

private class PushPerform7Action(private val activity: SpeakerChatActivity):Function0<Unit> {
    override fun invoke() {
        SpeakerChatActivity.`initView$lambda$7$pushPerform$6`(activity)
    }
}
