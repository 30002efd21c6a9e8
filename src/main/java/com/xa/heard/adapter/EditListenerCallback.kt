/*
 * A shared eight-argument function object whose invoke drops every argument, SpeakerParams
 * included, and returns Unit without side effects.
 */
package com.xa.heard.adapter

import com.xa.heard.widget.speaker.SpeakerParams

internal object EditListenerCallback : (String, Int, String, String, Long, String, List<String>, SpeakerParams) -> Unit {
    override fun invoke(voice: String, speaker: Int, uuid: String, speakId: String, pauseMs: Long,
                        messageId: String, extras: List<String>, params: SpeakerParams) = Unit
}
