/*
 * Builds a deferred add-task command: the factory captures an AddTask bean and its playback
 * position, and calling the result sets the zone, may trim the list, serializes the bean and
 * publishes it to the device on the task-add topic.
 */
package com.xa.heard.model.mqtt

import com.xa.heard.model.bean.mqttbean.AddTask
import com.xa.heard.utils.ClassOrJsonUtils
import org.json.JSONObject

/**
 * 直接添加列表
 */
private class AddTaskLambda(
    private val mqttAddTask: AddTask,
    private val resList: Collection<AddTask.ResListData>,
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
        // Trimming happens only when the flag is set, the bean's list is non-null and the captured
        // list has more than 20 entries. For example, 25 entries become the first 20 and resCount
        // becomes 20. The copy is taken from the captured list, not from the bean's own list.
        if (limitResList && mqttAddTask.resList != null && resList.size > 20) {
            //发送的音频超过20首时只发送前20首
            mqttAddTask.resList = resList.toList().subList(0, 20)
            mqttAddTask.resCount = mqttAddTask.resList?.size ?: 0
        }
        val jsonObject = JSONObject(ClassOrJsonUtils.toJson(mqttAddTask))
        // The resume fields are dropped when playback starts at index 0 or the continue value is
        // negative.
        if (currentResIndex == 0 || continueValue < 0) {
            jsonObject.remove("continue")
            jsonObject.remove("curr_res")
        }
        MQTTManager.getInstance()
            .sendMessage(deviceId, "/control/task/add", jsonObject.toString())
        return mqttAddTask.id ?: ""
    }

}

internal fun addTaskControl(mqttAddTask: AddTask, resList: Collection<AddTask.ResListData>, currentResIndex: Int, continueValue: Float): (Boolean, String, String, Boolean) -> String = AddTaskLambda(mqttAddTask, resList, currentResIndex, continueValue)
