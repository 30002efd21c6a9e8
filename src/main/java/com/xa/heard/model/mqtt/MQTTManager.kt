/*
 * Wraps the static MQTTService functions in one shared manager and routes incoming MQTT messages.
 * startService restarts the Paho MqttService and MQTTService and starts MqttMessageCache, and
 * stopService undoes all three. The subscribe, unsubscribe and send methods only pass their
 * arguments on to MQTTService. responseDistribute sorts each received message by topic, comparing
 * it with MQTTService's mClientId and mPushId, and sends it either to Pusher or, tagged with its
 * topic and device id, to MqttMessageCache.
 */
package com.xa.heard.model.mqtt

import android.content.Context
import android.content.Intent
import android.util.Log
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.constant.MQTTConstantTopic
import com.xa.heard.model.cache.MqttMessageCache
import org.eclipse.paho.android.service.MqttService
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.json.JSONObject

/**
 * The private constructor leaves the companion's instance as the only way to get a manager.
 */
class MQTTManager private constructor() {
    /**
     * Taken from AApplication once, when the single instance is built.
     */
    private val mContext: Context = AApplication.context


    fun startService() {
        Log.d("show_lg10_zbhbsdhv", "startService")
        // Both services are stopped before the start, so a running connection is replaced. The
        // one-second pause comes between the stops and the start. If the sleep is interrupted, the
        // start and the cache start are skipped. Any other exception sends "{}" to the
        // client-is-live topic.
        try {
            mContext.stopService(Intent(AApplication.context, MqttService::class.java))
            mContext.stopService(Intent(mContext, MQTTService::class.java))
            Thread.sleep(1000)
            mContext.startService(Intent(mContext, MQTTService::class.java))
            MqttMessageCache.start()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: Exception) {
            sendMessageToTopic(MQTTConstantTopic.mClientIsLiveTopic, "{}")
        }
    }

    fun reStartService() {
        // startService stops both services again itself, so this step mainly adds stopping
        // MqttMessageCache before the restart.
        stopService()
        startService()
    }

    fun stopService() {
        mContext.stopService(Intent(AApplication.context, MqttService::class.java))
        mContext.stopService(Intent(mContext, MQTTService::class.java))
        MqttMessageCache.stop()
    }

    /**
     * subscribeForce and subscribe do not differ here; each passes its ids straight to
     * MQTTService.subscribe.
     */
    fun subscribeForce(deviceIds: String): Unit {
        MQTTService.subscribe(deviceIds);
    }

    fun subscribeForce(deviceIds: Collection<String>): Unit {
        MQTTService.subscribe(deviceIds);
    }

    fun subscribe(deviceIds: Collection<String>): Unit {
        MQTTService.subscribe(deviceIds);
    }

    fun subscriptionOrgApproval(org_id: Long?) {
        MQTTService.subscribeExamineData(org_id);
    }

    fun unSubscriptionOrgApproval(org_id: Long?) {
        MQTTService.unSubscribeExamineData(org_id)
    }

    fun subscribeTimeOff(deviceID: String) {
        MQTTService.subscribeTimeOff(deviceID)
    }

    fun unSubscribeTimeOff(deviceID: String) {
        MQTTService.unSubscribeTimeOff(deviceID)
    }

    fun subscribeTopic(topic: String) {
        MQTTService.subscribeTopic(topic)
    }

    fun unSubscribeTopic(topic: String) {
        MQTTService.unSubscribeTopic(topic)
    }

    //Push Question
    fun subscribePushQuestionTask(deviceID: String) {
        MQTTService.subscribePushQuestionTask(deviceID)
    }

    fun unSubscribePushQuestionTask(deviceID: String) {
        MQTTService.unSubscribePushQuestionTask(deviceID)
    }

    fun clearAllTopic() {
        MQTTService.clearAllTopic()
    }

    /**
     * The lambda is given MQTTService.mClientId, so the payload it builds can include this
     * client's own id.
     */
    fun sendMessage(deviceId: String, control: String, payload: (String) -> String) {
        sendMessage(deviceId, control, payload(MQTTService.mClientId))
    }

    fun sendMessage(deviceId: String, control: String, payload: String) {
        MQTTService.sendMsg(deviceId, control, payload)
    }

    fun sendMessageToTopic(topic: String, message: String) {
        MQTTService.sendMsgToTopic(topic, message)
    }

    fun responseDistribute(topic: String, message: MqttMessage) {
        // Topics that contain neither "/status" nor this client's id take the first branch, where
        // only push or time-off topics and "/newAudit" topics are handled and any other topic is
        // dropped.
        if (!topic.contains("/status") && !topic.contains(MQTTService.mClientId)) {
            if (topic.contains(MQTTService.mPushId) || topic.contains("/control/task/time_off")) {
                val payload: String = message.toString()
                val json = JSONObject(payload)
                // dev_mac is set to an empty string before the JSON goes to Pusher.
                json.put("dev_mac", "")
                json.put("topic", topic)
                MQTTService.mLog.info(
                    mContext.getString(R.string.mqtt_received_message) + "(" + topic + ")",
                    json.toString()
                )
                Pusher.receive(json)
            } else if (topic.contains("/newAudit")) {
                // For "/newAudit" the payload is not parsed; a new JSON object carrying only the
                // topic and the ids taken from it goes to the cache, and the log shows "[]".
                val json = JSONObject()
                // The device id is the text after "@@@" up to the next "/", and dev_mac is its
                // part before the first "_": topic "a@@@d1_x/newAudit" gives topicId "d1_x" and
                // dev_mac "d1".
                val device_id = topic.split("@@@").get(1).split("/")[0]
                json.put("topic", topic)
                json.put("topicId", device_id)
                json.put("dev_mac", device_id.split("_")[0])
                MQTTService.mLog.info(
                    mContext.getString(R.string.mqtt_received_message) + "(" + topic + ")",
                    "[]"
                )
                MqttMessageCache.put(json)
            }
        } else {
            try {
                // An empty payload is dropped before parsing and is not cached.
                if (message.payload.isEmpty())
                    return
                val string = message.payload.let { String(it) }
                val json = JSONObject(string)
                val device_id = topic.split("@@@").get(1).split("/")[0]
                // When this client's own id contains the device id, dev_mac is not added.
                if (!MQTTService.mClientId.contains(device_id)) {
                    json.put("dev_mac", device_id.split("_")[0])
                }
                json.put("topic", topic)
                json.put("topicId", device_id)
                MQTTService.mLog.info(
                    mContext.getString(R.string.mqtt_received_message) + "(" + topic + ")",
                    json.toString()
                )
                MqttMessageCache.put(json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Volatile, so a write made on one thread is seen by reads on other threads.
         */
        @Volatile
        var mqttLive: Boolean = false

        /**
         * The synchronized lazy creates exactly one manager even when several threads ask at once;
         * JvmName names the Java getter instance().
         */
        @get:JvmName("instance")
        val instance: MQTTManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { MQTTManager() }

        // Most callers reach the manager in this form, the others through instance.
        @JvmStatic
        fun getInstance(): MQTTManager = instance
    }
}
