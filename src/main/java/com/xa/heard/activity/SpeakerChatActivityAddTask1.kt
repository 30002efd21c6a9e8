package com.xa.heard.activity

/**
 * Stateless no-op used where an edit callback taking a task id is required.
 */
internal object SpeakerChatActivityAddTask1 : (String) -> Unit {
        override fun invoke(it: String) {

        }
    }
