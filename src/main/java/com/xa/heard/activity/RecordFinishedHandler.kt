/*
 * Called with the id of a finished recording. It hides the voice player after a delay, then saves
 * the id through addRecord and insertRecord under one fresh task id.
 */
package com.xa.heard.activity

import com.xa.heard.extension.delayExecute
import com.xa.heard.utils.ResUtils
import kotlin.math.roundToLong

private class RecordFinishedHandler(private val activity: SpeakerChatActivity,private val seconds:Float):Function1<String, Unit> {
    override fun invoke(id: String) {
        delayExecute(200, HideVoicePlayerAction(activity))
        val resTaskUnid = ResUtils.getResTaskUnid()
        activity.addRecord(resTaskUnid,id,"")
        // The float length in seconds is rounded, e.g. 2.5 becomes 3 and 2.4 becomes 2.
        activity.insertRecord(resTaskUnid,1,id,seconds.roundToLong())
    }
}
