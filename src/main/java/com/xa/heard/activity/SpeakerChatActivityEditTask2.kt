package com.xa.heard.activity

/**
 * Stateless no-op callback taking a task id.
 */
internal object SpeakerChatActivityEditTask2 : (String) -> Unit {
        override fun invoke(it: String) {

        }
    }
