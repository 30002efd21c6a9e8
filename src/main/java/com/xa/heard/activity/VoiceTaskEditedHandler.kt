/*
 * Gets the task id from a successful voice-task edit and brings the chat record up to date. Only
 * mode 0 calls editVoiceTask with that id, the speakers and the resource descriptor. In every mode
 * it then builds an OrgInfo from the org held by User and the speakers' ids and names, passes it
 * to modifyRecord, and shows a success toast.
 */
package com.xa.heard.activity

import com.xa.heard.R
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.AddTask
import com.xa.heard.model.network.DevInfo
import com.xa.heard.model.network.OrgInfo
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User

/**
 * Voice-task counterpart of TtsTaskEditedHandler; carries the resource descriptor instead of text, and
 * modifyRecord gets no text argument.
 */
internal class VoiceTaskEditedHandler(
    private val mode: Int,
    private val activity: SpeakerChatActivity,
    private val speakers: List<DevicesBean>,
    private val data: AddTask.ResListData,
    private val day: String,
    private val time: String,
    private val volume: Int,
    private val loop: Int,
    private val originalTaskId: String,
    private val weeks: String
) : (String) ->
                    Unit {
                override fun invoke(taskId: String) {
                    // In any mode other than 0, editVoiceTask is skipped, and only the record and
                    // the toast follow.
                    if (mode == 0) {
                        activity.editVoiceTask(
                            taskId,
                            speakers, data,
                            mode,
                            day,
                            time,
                            volume,
                            loop
                        )
                    }
                    val orgId = User.orgId().toString()
                    val orgName = User.currentOrg().orgName
                    // Each speaker's id is turned into a string and paired with its deviceName, in
                    // the same order as the speakers list.
                    val devInfos =
                        speakers.map { DevInfo(it.id.toString(), it.deviceName) }
                    val task = OrgInfo(orgId, orgName, devInfos)
                    // This local shadows the time field. Mode 2 keeps the bare time, and any other
                    // mode prefixes the day and a space, so day "D" and time "08:00" become "D
                    // 08:00".
                    val time = if (mode == 2) time else "$day $time"
                    // The flag after weeks is 1 only in mode 0. The call ends with the new taskId,
                    // after the original id was given first.
                    activity.modifyRecord(
                        originalTaskId,
                        time,
                        weeks,
                        if (mode == 0) 1 else 0,
                        mode,
                        loop,
                        volume,
                        task,
                        taskId
                    )
                    // The toast is shown whatever mode was used.
                    ToastUtil.show(R.string.change_task_success)
                }
            }
