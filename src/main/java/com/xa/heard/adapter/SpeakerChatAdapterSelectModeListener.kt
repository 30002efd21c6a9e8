/*
 * Supplies a select-mode listener that ignores its flag and does nothing.
 */
package com.xa.heard.adapter

val SpeakerChatAdapter.selectModeEnterListener: (Boolean) -> Unit
    get() {
        return { }
    }
