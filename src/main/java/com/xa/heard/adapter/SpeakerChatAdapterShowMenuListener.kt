/*
 * Supplies a show-menu listener whose lambda does nothing when called.
 */
package com.xa.heard.adapter

val SpeakerChatAdapter.showMenuListener: () -> Unit
    get() {
        return { }
    }
