/*
 * Follows the same flow as the plain add-task command but skips list trimming and publishes on the
 * TTS add topic. The returned function yields the task id, or an empty string when the bean has
 * none.
 */
package com.xa.heard.model.mqtt

import com.xa.heard.model.bean.mqttbean.AddTask
import com.xa.heard.utils.ClassOrJsonUtils
import org.json.JSONObject

/**
 * 添加TTS播报
 */
private class AddTtsTaskLambda(
    private val mqttAddTask: AddTask,
    private val currentResIndex: Int,
    private val continueValue: Float,
) :
    (Boolean, String, String, Boolean) -> String {
    override fun invoke(
        is77: Boolean,
        zone: String,
        deviceId: String,
        limitResList: Boolean,
    ): String {
        mqttAddTask.zone = if (is77) zone else ""
        val jsonObject = JSONObject(ClassOrJsonUtils.toJson(mqttAddTask))
        // A resume position is sent only when the start index is non-zero and the continue value
        // is zero or more. Otherwise both keys are removed from the serialized bean.
        if (currentResIndex == 0 || continueValue < 0) {
            jsonObject.remove("continue")
            jsonObject.remove("curr_res")
        }
        MQTTManager.getInstance()
            .sendMessage(deviceId, "/control/task_tts/add", jsonObject.toString())
        return mqttAddTask.id ?: ""
    }

}

internal fun addTtsTaskControl(mqttAddTask: AddTask, currentResIndex: Int, continueValue: Float): (Boolean, String, String, Boolean) -> String = AddTtsTaskLambda(mqttAddTask, currentResIndex, continueValue)
