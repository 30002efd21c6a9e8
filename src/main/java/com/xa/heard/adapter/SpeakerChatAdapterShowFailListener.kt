/*
 * Supplies a failure listener that ignores its text and does nothing.
 */
package com.xa.heard.adapter

val SpeakerChatAdapter.showFailListener: (String) -> Unit
    get() {
        return { }
    }
