/*
 * Runs when the edit-task dialog is confirmed for an existing chat task. It clears the local timer
 * for the task and adds a chat record if none exists yet. It saves the chosen speakers as the
 * last-used devices and sends the edit through activity.editTask. The callback it passes depends
 * on type: a TtsTaskEditedHandler carrying the text, or a VoiceTaskEditedHandler carrying a
 * resource descriptor. It then closes the dialog.
 */
package com.xa.heard.activity

import android.app.Dialog
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.AddTask
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.utils.shared.MqttShared
import com.xa.heard.utils.timer.Timer

/**
 * 类型 0tts 1语音
 */
internal class EditTaskConfirmHandler(
    private val originalTaskId: String,
    private val activity: SpeakerChatActivity,
    private val type: Int,
    private val textOrResId: String,
    private val duration: Long
) :
    (Dialog, List<DevicesBean>, Int, String, String, String, Int, Int, String, String) -> Unit {
    override fun invoke(
        dialog: Dialog,
        speakers: List<DevicesBean>,
        mode: Int,
        weeks: String,
        day: String,
        time: String,
        volume: Int,
        loop: Int,
        groupName: String,
        groupId: String
    ) {
        try {
            // The timer key is "chat_" followed by the task id. A failure here is printed and
            // ignored, so the edit still goes ahead.
            Timer.remove("chat_$originalTaskId")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A record is inserted only when the task is neither the one the activity got from outside
        // nor already among chatMsgs. Without this check, a second confirm on the same task would
        // add a duplicate record.
        if (originalTaskId != activity.taskIdFromExternal
            && !activity.chatMsgs.map { it.taskId }.contains(originalTaskId)
        ) {
            activity.insertRecord(
                originalTaskId,
                type,
                textOrResId,
                duration,
                groupId,
                groupName
            )
        }
        MqttShared.editLastDevice(MqttUtils.getIds(speakers))
        // Type 0 sends the text with an empty resource list. Every other type sends textOrResId as
        // the only resource and an empty text.
        if (type == 0) {
            activity.editTask(
                originalTaskId,
                ArrayList<String>(), textOrResId, speakers, mode, volume, loop, day, time, weeks, TtsTaskEditedHandler(
                    mode,
                    activity,
                    speakers,
                    textOrResId,
                    day,
                    time,
                    volume,
                    loop,
                    originalTaskId,
                    weeks
                )
            )
        } else {
            activity.editTask(
                originalTaskId,
                arrayListOf(textOrResId), "", speakers, mode, volume, loop, day, time, weeks, VoiceTaskEditedHandler(
                    mode,
                    activity,
                    speakers,
                    AddTask.ResListData().apply {
                        id = textOrResId
                        // The Long duration is narrowed to Int here, so a value past the Int range
                        // would not keep its value.
                        dur = duration.toInt()
                        name = AApplication.getTxtString(R.string.message_push)
                        poster = ""
                    },
                    day,
                    time,
                    volume,
                    loop,
                    originalTaskId,
                    weeks
                )
            )
        }
        // The dialog closes right after editTask is called, without waiting for its result.
        dialog.dismiss()
    }
}
