/*
 * Supplies a to-speaker listener whose lambda does nothing when called.
 */
package com.xa.heard.adapter

val SpeakerChatAdapter.toSpeakerListener: () -> Unit
    get() {
        return { }
    }
