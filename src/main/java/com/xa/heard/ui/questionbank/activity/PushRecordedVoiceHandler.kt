/*
 * Pushes a just-recorded voice resource, named by the id it receives, to the family listen box as
 * a type 0 message under a new task id. It also schedules the voice player to hide 250 ms later.
 */
package com.xa.heard.ui.questionbank.activity

import com.xa.heard.extension.delayExecute
import com.xa.heard.utils.ResUtils
import kotlin.math.roundToInt

internal class PushRecordedVoiceHandler(private val activity: PushMessageActivity,private val seconds:Float) : (String) -> Unit {
    override fun invoke(id: String) {
        delayExecute(250, HideVoicePlayerAction(activity))
        val taskId = ResUtils.getResTaskUnid()
        // Duration is rounded to whole seconds: 2.4f becomes 2 and 2.5f becomes 3.
        activity.mPushMessagePresenter?.pushToFamilyListenBox(
            0,
            taskId,
            id,
            "",
            seconds.roundToInt(),
            "",
            "",
            "",
            null
        )
    }
}
