/*
 * Stops the shared PlayManager instance obtained through the application context.
 */
package com.xa.heard.mvi.answerforphone

import com.xa.heard.AApplication
import com.xa.heard.utils.player.PlayManager

suspend fun stopPlayback() {
    PlayManager.getInstance(AApplication.context).stop()
}
