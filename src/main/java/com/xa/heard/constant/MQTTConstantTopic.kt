/*
 * Supplies MQTT topic names and push-message labels.
 */
package com.xa.heard.constant

import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.utils.SecurityUtils
import com.xa.heard.utils.shared.MqttShared

object MQTTConstantTopic {

    /**
     * 直播类型 topic
     */
    val mClientIsLiveTopic: String
        get() {
            // The topic is rebuilt on every read. For example, client id "c1" and device id
            // "abcd1234" give "app/c1_abcd/live/type"; substring throws if the device id has fewer
            // than four characters.
            val clientId: String = MqttShared.clientId()
            val shortUNID: String = SecurityUtils.getDeviceUNID(AApplication.getContext()).substring(0, 4)
            return "app/" + clientId + "_" + shortUNID + "/live/type"
        }

    //管理员手机号
    val mAdminPhone = arrayListOf("13800000001","13800000002")
    //普通的消息推送
    val messagePush = AApplication.getTxtString(R.string.message_push)
    //即时消息
    val instantMessagePush = AApplication.getTxtString(R.string.instant_message_push)

}
