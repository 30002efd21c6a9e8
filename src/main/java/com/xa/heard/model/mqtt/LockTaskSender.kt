/*
 * Sends a lock command for one task to deviceId and returns the given task's id, not anything read
 * back from the device.
 */
package com.xa.heard.model.mqtt

import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean
import com.xa.heard.model.bean.mqttbean.LockTaskReqBean
import com.xa.heard.utils.ClassOrJsonUtils

internal class LockTaskSender(
    private val lockTaskReqBean: LockTaskReqBean,
    private val task: GetPlayStatusRespBean.TaskListBean
) : (Boolean, String, String, Boolean) -> String {
    override fun invoke(isItc: Boolean, zone: String, deviceId: String, unused: Boolean): String {
        // This mutates the caller's request bean. Without isItc the zone is cleared to an empty
        // string rather than omitted, so a zone set by an earlier call is not reused.
        lockTaskReqBean.zone = if (isItc) zone else ""
        MQTTManager.getInstance().sendMessage(
            deviceId,
            "/control/task/lock",
            ClassOrJsonUtils.toJson(lockTaskReqBean)
        )
        return task.taskId
    }
}

internal fun lockTaskControl(lockTaskReqBean: LockTaskReqBean, task: GetPlayStatusRespBean.TaskListBean): (Boolean, String, String, Boolean) -> String = LockTaskSender(lockTaskReqBean, task)
