/*
 * Turns bean objects into flat string maps by serializing them to JSON and reading the JSON back
 * as a string-to-string map, and builds the parameter maps sent when a task is created or edited.
 * editTask first builds the full map through addTask and then adds the task id, so both requests
 * share the same keys and rules.
 */
package com.xa.heard.utils.rxjava.util

import com.google.gson.reflect.TypeToken
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.shared.SpeakerShared
import com.xa.heard.utils.shared.User
import java.lang.reflect.Type

object RequestMap {
    /**
     * 解析一个bean对象为map集合,当值不为空时保留
     */
    fun parseDataNoZero(data: Any): Map<String, String> {
        val map = ClassOrJsonUtils.json2Bean(
                ClassOrJsonUtils.toJson(data),
                object : TypeToken<Map<String, String>>() {
        }.type
        ) as Map<String, String>
        // A LinkedHashMap keeps the surviving entries in the order the parsed map yields them.
        val mapResult: MutableMap<String, String> = LinkedHashMap()
        for (entry in map.entries) {
            // Entries whose value is an empty string are dropped, so those fields are left out of
            // the request.
            if (entry.value.length > 0) {
                mapResult[entry.key] = entry.value
            }
        }
        return mapResult
    }

    /**
     * 解析一个bean对象为map集合
     */
    fun parseData(data: Any, typeOfSrc: Type): Map<String, String> {
        return ClassOrJsonUtils.json2Bean(
                ClassOrJsonUtils.toJson(data,typeOfSrc),
                object : TypeToken<Map<String, String>>() {

        }.type
        ) as Map<String, String>
    }

    /**
     * The volume and loop defaults are read from SpeakerShared on each call that leaves them out.
     */
    @JvmStatic
    @JvmOverloads
    fun addTask(
        appTaskId: String, taskName: String, resIds: ArrayList<String>,txt:String, devicesId: List<String>, type: Int = 0,
        playMode: Int = 0, volum: Int = SpeakerShared.getVolume(), loop: Int = SpeakerShared.getLoop(), playDay: String,
        playTime: String, taskWeek: String, zones: String
    ): HashMap<String, String> {
        val map = HashMap<String, String>()
        //播放类型[0:文件来源 1:话题来源 2:tts合成]
        map["task_source-INT"] = "2"
        //播放次数
        map["task_repeat-INT"] = loop.toString()

        // Text and resources exclude each other: a non-empty txt sends the text and a duration and
        // leaves resIds out, while the source type stays "2" either way.
        if (txt.isEmpty()){//是否文字朗读
            //播放资源列表
            map["task_source_list-ARRAY"] = ClassOrJsonUtils.toJson(resIds)
        }else{
            // The duration is one unit per started block of 180 characters, for example 200
            // characters gives ceil(1.11) = 2 and 180 gives 1.
            map["duration-INT"] = Math.ceil(txt.length / 180.0).toInt().toString()
            map["tts_text"] = txt
        }
        map["task_name"] = taskName
        //播放音量
        map["play_volume-INT"] = volum.toString()
        //播放模式[0:循环|>，1:单曲>|，2:顺序|>，3:随机>，4:播放状态不变]
        map["play_mode-INT"] = playMode.toString()
        //设备id列表
        map["task_device_list-ARRAY"] = ClassOrJsonUtils.toJson(devicesId)
        //团体id
        map["org_id"] = User.orgId().toString()
        // 1提醒任务,0自定义任务
        map["task_type-INT"] = type.toString()
        map["play_day"] = playDay
        map["play_time"] = playTime
        //周/节假日/工作日重复
        map["task_week"] = taskWeek
        map["app_task_id"] = appTaskId
        // Only type 0 sets control_lock to "yes", and any other type sets "no".
        if (type == 0) {
            map["control_lock"] = "yes"
        } else {
            map["control_lock"] = "no"
        }
        //是否检测冲突 0不检测 1检测
        map["conflict-INT"] = "1"
        //发布地域
        if (zones.isNotEmpty()){
            // An empty zones string leaves the zone key out.
            map["zone"] = zones
        }
        return map
    }


    @JvmStatic
    @JvmOverloads
    fun editTask(
        currentTaskId: String, appTaskId: String, taskName: String, resIds: ArrayList<String>,txt:String,
        devicesId: List<String>, type: Int = 0, playMode: Int = 0, volum: Int = SpeakerShared.getVolume(),
        loop: Int = SpeakerShared.getLoop(), playDay: String, playTime: String, taskWeek: String, zones: String
    ): HashMap<String, String> {
        val map = addTask(
            appTaskId, taskName, resIds, txt,devicesId, type, playMode, volum, loop, playDay,
            playTime, taskWeek, zones
        )
        // task_id is the only key that editTask adds to addTask's map.
        map["task_id"] = currentTaskId
        return map
    }


}
