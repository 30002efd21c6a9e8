/*
 * Maps a chat message to its taskId, returned as a CharSequence.
 */
package com.xa.heard.activity

import com.xa.heard.model.network.PushMessage

private object TaskIdSelector:Function1<PushMessage, CharSequence> {
    override fun invoke(chatMsg: PushMessage): CharSequence {
        return chatMsg.taskId
    }
}
