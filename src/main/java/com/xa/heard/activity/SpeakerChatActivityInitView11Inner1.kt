/*
 * A zero-argument callback that calls SpeakerChatActivity.initViewLambda24PushPerform23 with the
 * activity it was built with.
 */
package com.xa.heard.activity

internal class SpeakerChatActivityInitView11Inner1(
    private val activity: SpeakerChatActivity
) :
                () -> Unit {
                override fun invoke() {
                    SpeakerChatActivity.initViewLambda24PushPerform23(activity)
                }
            }
