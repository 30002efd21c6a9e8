/*
 * Supplies a play listener that ignores the message and position it receives.
 */
package com.xa.heard.adapter

import com.xa.heard.model.network.PushMessage

val SpeakerChatAdapter.playListener: (PushMessage, Int) -> Unit
    get() {
        return { msg: PushMessage, pos: Int -> }
    }
