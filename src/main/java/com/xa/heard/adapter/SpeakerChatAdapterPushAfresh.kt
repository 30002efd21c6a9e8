/*
 * Supplies a push-again listener that accepts all seven arguments and does nothing.
 */
package com.xa.heard.adapter

import com.xa.heard.widget.speaker.SpeakerParams

val SpeakerChatAdapter.pushAfreshListener: (Int, String, String, Long, String, List<String>, SpeakerParams) -> Unit
    get() {
        return { _, _, _, _, _, _, _ ->

        }
    }
