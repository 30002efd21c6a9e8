/*
 * Runs after an edit to a text-to-speech task succeeds, and gets the task id that the edit
 * produced. In mode 0 it first calls editTtsTask with that id. In every mode it then builds an
 * OrgInfo from the org held by User and each speaker's id and name. It passes this to modifyRecord
 * with both the original and the new task id, then shows a success toast.
 */
package com.xa.heard.activity

import com.xa.heard.R
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.network.DevInfo
import com.xa.heard.model.network.OrgInfo
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User

internal class TtsTaskEditedHandler(
    private val mode: Int,
    private val activity: SpeakerChatActivity,
    private val speakers: List<DevicesBean>,
    private val textOrResId: String,
    private val day: String,
    private val time: String,
    private val volume: Int,
    private val loop: Int,
    private val originalTaskId: String,
    private val weeks: String
) :
                    (String) -> Unit {
                override fun invoke(taskId: String) {
                    // Only mode 0 calls editTtsTask; every other mode goes straight to updating
                    // the record.
                    if (mode == 0) {
                        activity.editTtsTask(
                            taskId,
                            speakers,
                            textOrResId,
                            mode,
                            day,
                            time,
                            volume,
                            loop
                        )
                    }
                    val orgId = User.orgId().toString()
                    val orgName = User.currentOrg().orgName
                    val devInfos =
                        speakers.map { DevInfo(it.id.toString(), it.deviceName) }
                    val task = OrgInfo(orgId, orgName, devInfos)
                    // This local shadows the time field. Mode 2 keeps the bare time, and any other
                    // mode puts the day, a space, and the time together; for example, day "D" and
                    // time "08:00" give "D 08:00".
                    val time = if (mode == 2) time else "$day $time"
                    // The flag after weeks is 1 only in mode 0 and 0 otherwise. The text is passed
                    // last, after the new task id.
                    activity.modifyRecord(
                        originalTaskId,
                        time,
                        weeks,
                        if (mode == 0) 1 else 0,
                        mode,
                        loop,
                        volume,
                        task,
                        taskId,
                        textOrResId
                    )
                    ToastUtil.show(R.string.change_task_success)
                }
            }
