/*
 * Supplies a push listener that accepts its five arguments and does nothing.
 */
package com.xa.heard.adapter

val SpeakerChatAdapter.pushListener: (Int, String, String, String, Long) -> Unit
    get() {
        return { _, _, _, _, _ ->

        }
    }
