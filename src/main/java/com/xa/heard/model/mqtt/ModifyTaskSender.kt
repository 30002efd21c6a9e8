/*
 * Sends a task-modify command. The AddTask bean is serialized and its keys are pruned before it
 * goes to deviceId, and the result is its id, or an empty string when the id is null.
 */
package com.xa.heard.model.mqtt

import com.xa.heard.model.bean.mqttbean.AddTask
import com.xa.heard.utils.ClassOrJsonUtils

import org.json.JSONObject

internal class ModifyTaskSender(
    private val mqttAddTask: AddTask,
    private val currentResIndex: Int,
    private val continueValue: Float,
    private val resList: Collection<AddTask.ResListData?>
) : (Boolean, String, String, Boolean) -> String {
    override fun invoke(isItc: Boolean, zone: String, deviceId: String, unused: Boolean): String {
        mqttAddTask.zone = if (isItc) zone else ""
        (JSONObject(ClassOrJsonUtils.toJson(mqttAddTask))).apply {
            // Resume keys survive only when currentResIndex is nonzero and continueValue is
            // non-negative; for example, index 0 or continueValue -1 removes both continue and
            // curr_res.
            if (currentResIndex == 0 || continueValue < 0) {
                remove("continue")
                remove("curr_res")
            }
            // Resource keys and TTS text exclude each other: an empty list drops res_count and
            // res_list but keeps tts_text, while a non-empty list drops tts_text.
            if (resList.isEmpty()) {
                remove("res_count")
                remove("res_list")
            } else {
                remove("tts_text")
            }
        }.toString().also { json ->
            MQTTManager.getInstance().sendMessage(deviceId, "/control/task/modify", json)
        }
        return mqttAddTask.id ?: ""
    }
}

internal fun modifyTaskControl(mqttAddTask: AddTask, currentResIndex: Int, continueValue: Float, resList: Collection<AddTask.ResListData?>): (Boolean, String, String, Boolean) -> String = ModifyTaskSender(mqttAddTask, currentResIndex, continueValue, resList)
