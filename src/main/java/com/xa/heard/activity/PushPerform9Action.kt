/*
 * Forwards invocation to SpeakerChatActivity's static `initView$lambda$9$pushPerform$8` and passes
 * the held activity.
 */
package com.xa.heard.activity

private class PushPerform9Action(private val activity: SpeakerChatActivity):Function0<Unit> {
    override fun invoke() {
        SpeakerChatActivity.`initView$lambda$9$pushPerform$8`(activity)
    }
}
