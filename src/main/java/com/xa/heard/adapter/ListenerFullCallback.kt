/*
 * Has the same eight-argument signature as EditListenerCallback and is likewise a no-op: all
 * values, SpeakerParams included, are ignored.
 */
package com.xa.heard.adapter

import com.xa.heard.widget.speaker.SpeakerParams

internal object ListenerFullCallback : (String, Int, String, String, Long, String, List<String>, SpeakerParams) -> Unit {
    override fun invoke(voice: String, speaker: Int, uuid: String, speakId: String, pauseMs: Long,
                        messageId: String, extras: List<String>, params: SpeakerParams) = Unit
}
