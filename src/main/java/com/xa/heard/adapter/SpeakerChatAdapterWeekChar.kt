/*
 * Maps an index to the entry of SpeakerChatAdapter.weeksChar at that index.
 */
package com.xa.heard.adapter

val SpeakerChatAdapter.weekChar: (Int) -> CharSequence
    get() {
        return {
            SpeakerChatAdapter.weeksChar[it]
        }
    }
