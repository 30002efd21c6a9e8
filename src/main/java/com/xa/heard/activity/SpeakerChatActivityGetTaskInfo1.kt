package com.xa.heard.activity

import com.xa.heard.model.network.TaskInfo

/**
 * Stateless no-op used where a task info callback is required.
 */
internal object SpeakerChatActivityGetTaskInfo1 : (TaskInfo) -> Unit {
        override fun invoke(it: TaskInfo) {

        }
    }
