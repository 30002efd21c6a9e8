/*
 * Same argument list as the eight-argument callbacks minus the leading voice string; invoke
 * ignores every value and returns Unit.
 */
package com.xa.heard.adapter

import com.xa.heard.widget.speaker.SpeakerParams

internal object ListenerSevenArgCallback : (Int, String, String, Long, String, List<String>, SpeakerParams) -> Unit {
    override fun invoke(speaker: Int, uuid: String, speakId: String, pauseMs: Long,
                        messageId: String, extras: List<String>, params: SpeakerParams) = Unit
}
