/*
 * Turns each incoming MQTT JSON message into a typed value and posts it on Speaker.bus under a key
 * taken from the topic's suffix. The object is a function that builds an Observer, and
 * createObserver calls it. Each message is handled off the caller's thread through doAsync. The
 * handler reads the topic and dev_mac, looks the device up in DeviceCache, and picks a branch by
 * topic suffix to fill postKey and postValue. Some branches also clear pending MqttTimer
 * operations. Topics matching no branch post nothing, and any exception is printed and dropped.
 */
package com.xa.heard.model.mqtt

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Observer
import com.xa.heard.eventbus.UpdateVol
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.listenbox.MQBackCodeBean
import com.xa.heard.model.bean.mqttbean.GetAudioStatusResultBean
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean
import com.xa.heard.model.bean.mqttbean.GetTaskListRespBean
import com.xa.heard.model.bean.mqttbean.GetUpdateRespBean
import com.xa.heard.model.bean.mqttbean.NewHLBoxFuncBean
import com.xa.heard.model.bean.mqttbean.NewHLBoxOptionBean
import com.xa.heard.model.bean.mqttbean.StatusWifiSetBean
import com.xa.heard.model.bean.questionnaire.BKQuestionOptionBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.ui.listenbox.bean.New4GSBtInfoBean
import com.xa.heard.ui.listenbox.bean.New4GSSoundModeBean
import com.xa.heard.ui.listenbox.bean.New4GSSpeakerCodeBean
import com.xa.heard.ui.listenbox.bean.New4GSpeakerCodeBean
import com.xa.heard.ui.questionbank.bean.MqttQuestionPlayStatus
import com.xa.heard.utils.ClassOrJsonUtils
import org.jetbrains.anko.doAsync
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements a no-argument function type, so each invoke returns a new Observer instance.
 */
internal object SpeakerObserverFactory : () -> Observer<JSONObject> {

    override fun invoke(): Observer<JSONObject> = Observer {
        Speaker.doAsync {
            try {
                // A null message is dropped before any field is read.
                it ?: return@doAsync
                // getString throws if "topic" is missing; the outer catch then drops the whole
                // message.
                var topic = it.getString("topic")
                // A missing or JSON-null dev_mac gives an empty mac, and the branches still post
                // with that empty value.
                val mac = if (!it.isNull("dev_mac")) it.getString("dev_mac") else ""
                // The key stays empty when no branch matches, which suppresses the post at the
                // end.
                var postKey: String = ""
                var postValue: Any = ""
                // IP speakers are matched by their endpoint, the others by mac
                val device = DeviceCache.getDevice { dev: DevicesBean ->
                    if (topic.contains("hl-ip-")) dev.mac == it.optString("endpoint") else dev.mac == mac
                }
                // A missing "volume" defaults to 0. For IP speaker topics, customMac carries the
                // endpoint; for all other topics it is empty.
                if (topic.endsWith("/status/vol")) {
                    val volume: Int = if (it.has("volume")) it.getInt("volume") else 0
                    val customMac = when {
                        topic.contains("hl-ip-") -> {
                            it.getString("endpoint")
                        }
                        else -> ""
                    }
                    postKey = "/status/vol"
                    val customDevice = DeviceCache.getDevice { dev: DevicesBean ->
                        if (topic.contains("hl-ip-")) dev.mac == customMac else dev.mac == mac
                    }
                    // If no cached device matches, the safe call yields null and toString turns it
                    // into the text "null", which is then used as the id.
                    val id = customDevice?.id.toString()
                    // When any per-source volume is present, that constructor is used and each
                    // absent source becomes -1. For example, {"volume":30,"net_volume":20} gives
                    // UpdateVol(30, 20, -1, -1, mac, mac, customMac).
                    postValue = if (it.has("net_volume") || it.has("aux_volume") || it.has("blue_volume")) {
                        var netVolume = if (it.has("net_volume")) it.getInt("net_volume") else -1
                        var auxVolume = if (it.has("aux_volume")) it.getInt("aux_volume") else -1
                        var blueVolume = if (it.has("blue_volume")) it.getInt("blue_volume") else -1
                        UpdateVol(volume, netVolume, auxVolume, blueVolume, mac, mac, customMac)
                    } else {
                        // The pending volume operation for this device is cleared only in the
                        // plain-volume case. The per-source branch above leaves it in place.
                        MqttTimer.removeOperate(MqttTimer.Operate.VOL, id, "")
                        UpdateVol(volume, mac, customMac, mac)
                    }
                } else if (topic.endsWith("/status/player")) {
                    var taskId = ""
                    if (it.has("task_list")) {
                        val taskArr: JSONArray = it.getJSONArray("task_list")
                        // Only the first task decides whether the status is empty; an empty
                        // task_list array leaves the task id empty.
                        val firstTask: JSONObject? = taskArr.optJSONObject(0)
                        // getString throws if the first task has no task_id, and the outer catch
                        // drops the message.
                        taskId = firstTask?.getString("task_id") ?: ""
                    }
                    // When no task id is present, the status is posted under the "/player/put" key
                    // rather than "/status/player", with an empty task list. getBoolean and getInt
                    // throw if ret or volume is missing.
                    if (TextUtils.isEmpty(taskId)) {
                        postKey = "/player/put"
                        postValue = GetPlayStatusRespBean().apply {
                            isRet = it.getBoolean("ret")
                            volume = it.getInt("volume")
                            taskList = ArrayList()
                            this.mac = mac
                        }
                    } else {
                        val statusRespBean = ClassOrJsonUtils.json2Bean(
                                it.toString().replace("\\n", "").replace("\n", "").trim(), GetPlayStatusRespBean::class.java)
                        Log.d("信息推送", "statusRespBean:${statusRespBean}")
                        Log.d("信息推送", "it:${it}")
                        statusRespBean.mac = mac
                        // For each task that has an id, pending seek, pause, resume, next,
                        // previous and push operations for this device are cleared, passing false
                        // as the third argument.
                        statusRespBean.taskList.forEach { item ->
                            if (!TextUtils.isEmpty(item.taskId)) {
                                MqttTimer.removeOperate(device?.id.toString(), item.taskId, false, MqttTimer.Operate.SEEK, MqttTimer.Operate.PAUSE, MqttTimer.Operate.RESUME, MqttTimer.Operate.NEXT, MqttTimer.Operate.PRE, MqttTimer.Operate.PUSH)
                            }
                        }
                        postKey = "/status/player"
                        postValue = statusRespBean
                    }
                } else if (topic.endsWith("/player/put")) {
                    // Unlike the "/task/list/put" branch, this one has no parse fallback, so a
                    // parse failure drops the message.
                    var body = ClassOrJsonUtils.json2Bean(it.toString(), GetPlayStatusRespBean::class.java)
                    body.mac = mac
                    postKey = "/player/put"
                    postValue = body
                } else if (topic.endsWith("/status/wifi/set")) {
                    postKey = "/status/wifi/set"
                    postValue = ClassOrJsonUtils.json2Bean(it.toString(), StatusWifiSetBean::class.java)
                } else if (topic.endsWith("/status/task/list")) {
                    postKey = "/status/task/list"
                    val respBean = ClassOrJsonUtils.json2Bean(it.toString(), GetTaskListRespBean::class.java)
                    respBean.mac = mac
                    postValue = respBean
                } else if (topic.endsWith("/task/list/put")) {
                    postKey = "/task/list/put"
                    // If parsing fails, subscribers still receive a bean, with an empty task list.
                    postValue = try {
                        val respBean = ClassOrJsonUtils.json2Bean(it.toString(), GetTaskListRespBean::class.java)
                        respBean
                    } catch (e: Exception) {
                        val respBean = GetTaskListRespBean().apply {
                            taskList = emptyList()
                        }
                        respBean
                    }
                    (postValue as GetTaskListRespBean).mac = mac
                } else if (topic.endsWith("/status/task")) {
                    // A missing task_id becomes an empty string, and the push operation for the
                    // device is still cleared with it.
                    var taskId = try {
                        it.getString("task_id")
                    } catch (e: Exception) {
                        ""
                    }
                    MqttTimer.removeOperate(MqttTimer.Operate.PUSH, device?.id.toString(), taskId)
                    postKey = "/status/task"
                    // The posted value is only the mac; subscribers get no other data from this
                    // topic.
                    postValue = mac
                } else if (topic.endsWith("/status/bluetooth")) {
                    postKey = "/status/bluetooth"
                    postValue = ClassOrJsonUtils.json2Bean(it.toString(), GetAudioStatusResultBean::class.java)
                } else if (topic.endsWith("/status/update")) {
                    postKey = "/status/update"
                    postValue = ClassOrJsonUtils.json2Bean(it.toString(), GetUpdateRespBean::class.java)
                } else if (topic.endsWith("/status/sys")) {
                    postKey = "/status/sys"
                    // This branch uses the same bean class as "/status/bluetooth", but only here
                    // is the mac set on it.
                    postValue = ClassOrJsonUtils.json2Bean(it.toString(), GetAudioStatusResultBean::class.java)
                    (postValue as GetAudioStatusResultBean).mac = mac
                } else if (topic.endsWith("/status/bluetooth/code")) {
                    postKey = "/status/bluetooth/code"
                    val code = it.getString("command")
                    postValue = MQBackCodeBean(mac, code)
                } else if (topic.endsWith("/newAudit")) {
                    postKey = "/newAudit"
                    // An empty string is posted, so the key alone acts as the signal.
                    postValue = ""
                } else if (topic.endsWith("/status/question")) {
                    // 播放个问题状态
                    postKey = "/status/question"
                    postValue = ClassOrJsonUtils.json2Bean(it.toString(), MqttQuestionPlayStatus::class.java)
                } else if (topic.endsWith("/status/wireless/microphone")){
                    // org.json getString throws when a key is missing, so a message without msg_id
                    // or command is dropped.
                    val uuid = it.getString("msg_id") ?: ""
                    val sid = it.getString("command") ?: ""
                    postKey = "/status/wireless/microphone"
                    postValue = New4GSpeakerCodeBean(uuid, sid)
                }else if (topic.endsWith("/status/microphone/get")){
                    val did = it.getString("dev_mac") ?: ""
                    val status = it.getString("command") ?: ""
                    val ret = it.getBoolean("ret")
                    postKey = "/status/microphone/get"
                    postValue = New4GSSpeakerCodeBean(did, status,ret)
                }else if (topic.endsWith("/status/sound")){
                    // A message without ret or mode throws inside getBoolean or getInt and is
                    // dropped by the outer catch.
                    val ret = it?.getBoolean("ret") ?:false
                    val mode = it?.getInt("mode") ?:0
                    postKey = "/status/sound"
                    postValue = New4GSSoundModeBean(ret, mode)
                }else if (topic.endsWith("/status/buletooth")){
                    val ret = it?.getBoolean("ret") ?:false
                    val name = it?.getString("name") ?:""
                    val password = it?.getString("password") ?:""
                    val bt = it?.getString("bt") ?:"disconnected"
                    postKey = "/status/buletooth"
                    postValue = New4GSBtInfoBean(ret,name,password,bt)
                }else if (topic.endsWith("/status/question/function")){
                    postKey = "/status/question/function"
                    val name = it.getString("name")
                    postValue = NewHLBoxFuncBean(mac, name)
                }else if (topic.endsWith("/status/question/option")){
                    postKey = "/status/question/option"
                    val opt = it.getString("option")
                    // The "id" field is passed as the third constructor argument.
                    val correct_ans = it.getString("id")
                    postValue = NewHLBoxOptionBean(mac, opt,correct_ans)
                }else if (topic.endsWith("/status/question/list/option")) {
                    postKey = "/status/question/list/option"
                    postValue = ClassOrJsonUtils.json2Bean(it.toString(), BKQuestionOptionBean::class.java)
                }
                // Only topics that matched a branch reach this point with a key, and the post is
                // made from the background thread.
                if (postKey.isNotEmpty()) {
                    Speaker.bus.with(postKey).postValue(postValue)
                }
            } catch (e: Exception) {
                // Any failure, including missing JSON keys or parse errors, is printed here, and
                // nothing is posted for that message.
                e.printStackTrace()
            }
        }
    }
}

/**
 * Returns a fresh Observer on each call.
 */
internal fun createObserver() = SpeakerObserverFactory()
