/*
 * A zero-argument callback that calls SpeakerChatActivity.initViewLambda5PushPerform with the
 * stored activity.
 */
package com.xa.heard.activity

internal class SpeakerChatActivityInitView1Inner1(
    private val activity: SpeakerChatActivity
) : () -> Unit {
                override fun invoke() {
                    SpeakerChatActivity.initViewLambda5PushPerform(activity)
                }
            }
