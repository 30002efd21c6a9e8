/*
 * Runs a background Android service that keeps one Paho MQTT client connected to the broker and
 * routes messages between the broker and the rest of the app. The companion object holds the
 * client, the list of device ids whose status topics are wanted, and a liveness flag, so other
 * classes can subscribe, unsubscribe and publish without a reference to the service.
 * onStartCommand triggers connectMQTT, which after a delay rebuilds the client and options in
 * mqttOptions and then connects. On success the client, push and live topics are subscribed, and
 * half a second later every stored device topic. Lost connections and failed connects loop back
 * through connectMQTT, while incoming messages are dispatched by topic in messageArrived.
 */
package com.xa.heard.model.mqtt

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.zennetra.utillib.log.EasyLog
import com.zennetra.utillib.thread.GeekThreadPool
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.eventbus.MqttConnectTypeEvent
import com.xa.heard.eventbus.mqtt.RestartMQTTConnectEvent
import com.xa.heard.eventbus.mqtt.RestartMQTTServiceEvent
import com.xa.heard.eventbus.questionbank.PushQuestionTaskStatusEvent
import com.xa.heard.model.cache.IPMiddlewareTimer
import com.xa.heard.ui.questionbank.bean.MessageForMQTT
import com.xa.heard.utils.SecurityUtils
import com.xa.heard.utils.remotecontrol.Foreground
import com.xa.heard.utils.shared.MqttShared
import com.xa.heard.utils.shared.User
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.android.service.MqttService
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * onBind returns null, so the service is driven only by start intents, EventBus events and the
 * companion functions.
 */
class MQTTService : Service() {
    //eclipse-mqtt
    companion object {
        /**
         * These are read from resources when the companion is first touched, so the application
         * context must already exist by then.
         */
        private val SDK_MQTT_CHANNEL_NAME = AApplication.getContext().getString(
            R.string
                .app_notification_sdk_mqtt
        )
        private val SDK_MQTT_NOTIFICATION_CONTENT = AApplication.getContext().getString(
            R.string
                .app_notification_sdk_mqtt_text
        )
        private val SDK_MQTT_CHANNEL_ID = MqttService::class.java.name
        private val MQTT_CHANNEL_NAME = AApplication.getContext().getString(R.string.app_notification_mqtt)
        private val MQTT_CHANNEL_ID = MQTTService::class.java.name
        private const val SDK_MQTT_NOTIFICATION_ID: Int = 10002
        private const val MQTT_NOTIFICATION_ID: Int = 10003

        /**
         * Recomputed on each read from the current user, e.g. uid 42 gives "42_AN".
         */
        val mPushId: String
            get() = User.uid().toString() + "_AN"

        /**
         * Lazy, so it is computed once per process and later changes to the stored client id are
         * not picked up. The device UNID must be at least four characters long or substring
         * throws. Example: "abc" and UNID "1a2b3c" give "abc_1a2b".
         */
        val mClientId: String by lazy { MqttShared.clientId() + "_" + SecurityUtils.getDeviceUNID(AApplication.getContext()).substring(0, 4) }
        /**
         * The trailing # matches every subtopic under this client id, including the live topic
         * below.
         */
        private val mClientTopic: String by lazy { "app/$mClientId/#" }
        val mClientIsLiveTopic: String by lazy { "app/$mClientId/live/type" }

        /**
         * A getter rather than a lazy value, so each connect subscribes the push topic of whoever
         * is logged in at that moment.
         */
        private val mPushTopic: String
            get() = "app/GID_user@@@$mPushId/control/#"

        /**
         * Holds device ids whose status topics should be subscribed. The copy-on-write list lets
         * pool threads iterate it while other threads add or remove ids.
         */
        private val topics = CopyOnWriteArrayList<String>()
        /**
         * The one shared client. It is replaced in mqttOptions and cleared in unregisterMQTT's
         * disconnect callbacks.
         */
        var mqttAndroidClient: MqttAndroidClient? = null

        /**
         * Written from pool and MQTT callback threads and read by the main-thread handler, hence
         * volatile.
         */
        @Volatile
        private var isLive = true
        fun isLive() = isLive

        /**
         * Keeps MQTTManager.mqttLive in step with this flag.
         */
        @Synchronized fun setLive(value: Boolean) {
            MQTTManager.mqttLive = value
            isLive = value
        }

        val mLog: EasyLog by lazy { EasyLog.t("MQTT") }

        /**
         * 当前MQTT连接配置
         */
        private var mMQTTConnectOptions: MqttConnectOptions? = null

        /**
         * Re-subscribes ids without adding them to topics. It is used after connect with a copy of
         * topics. On any failure, all the given ids are dropped from topics, including ones
         * already subscribed before the error, so a later subscribe call adds them again.
         */
        fun subscribeTopic(mTopic: Collection<String>) {
            if (mTopic.isEmpty()) return
            if (mTopic.isNotEmpty()) {
                mLog.info("订阅(${mTopic.size})", mTopic)
                if (isAlreadyConnected()) {
                    kotlin.runCatching {
                        mTopic.forEach {
                            // Each id becomes its status wildcard topic at QoS 2.
                            mqttAndroidClient?.subscribe(getDeviceTopic(it), 2)
                        }
                    }.onFailure {
                        it.printStackTrace()
                        topics.removeAll(mTopic)
                    }
                }
            }
        }
        /**
         * Ids already known and empty strings are filtered out. Example: with topics [A],
         * subscribe("A", "B", "") records and subscribes only B.
         */
        fun subscribe(vararg deviceIds: String) {
            if (TextUtils.isEmpty(deviceIds.toString())) return
            val deviceIds_ = arrayListOf<String>()
            deviceIds.forEach {
                if (!topics.contains(it)) deviceIds_.add(it)
            }
            deviceIds_.filter { it.isNotEmpty() }.let { deviceIds ->
                if (deviceIds.isNotEmpty()) {
                    // New ids are recorded before the connection check, so they are still
                    // subscribed after the next successful connect even if the client is down now.
                    topics.addAll(deviceIds)
                    mLog.info("订阅(${deviceIds.size})", deviceIds)
                    if (isAlreadyConnected()) {
                        kotlin.runCatching {
                            deviceIds.forEach {
                                mqttAndroidClient?.subscribe(getDeviceTopic(it), 2)
                            }
                        }.onFailure {
                            it.printStackTrace()
                            topics.removeAll(deviceIds)
                        }
                    }
                }
            }
        }

        /**
         * Same flow as the vararg version, but empty strings are not filtered out.
         */
        fun subscribe(deviceIds: Collection<String>) {
            if (deviceIds.isEmpty()) return
            val deviceIds_ = arrayListOf<String>()
            deviceIds.forEach {
                if (!topics.contains(it)) deviceIds_.add(it)
            }
            if (deviceIds_.isNotEmpty()) {
                topics.addAll(deviceIds_)
                mLog.info("订阅(${deviceIds_.size})", deviceIds_)
                if (isAlreadyConnected()) {
                    kotlin.runCatching {
                        deviceIds_.forEach {
                            mqttAndroidClient?.subscribe(getDeviceTopic(it), 2)
                        }
                    }.onFailure {
                        it.printStackTrace()
                        topics.removeAll(deviceIds_)
                    }
                }
            }
        }

        /**
         * 取消订阅
         */
        fun unSubscribe(deviceIds: Collection<String>) {
            // Only ids currently in topics are unsubscribed, all in one call. This runs even when
            // the client is not connected, and errors are only printed.
            val list = ArrayList<String>()
            deviceIds.forEach {
                if (topics.contains(it)) list.add(it)
            }
            if (list.isNotEmpty()) {
                // Ids are dropped from the list before the broker call, so even a failed
                // unsubscribe keeps them out of the next reconnect.
                topics.removeAll(list)
                mLog.info("取消订阅(${list.size})", list)
                kotlin.runCatching {
                    mqttAndroidClient?.unsubscribe(list.map { deviceId -> getDeviceTopic(deviceId) }.toTypedArray())
                }.onFailure {
                    it.printStackTrace()
                }
            }
        }

        fun clearAllTopic() {
            EasyLog.d("show_lg10_device_ids", "clearAllTopic")
            // Passing the live list works because unSubscribe copies the matches first, and
            // copy-on-write iteration works on a snapshot.
            unSubscribe(topics)
        }

        fun unSubscribeExamineData(org_id: Long?) {
            kotlin.runCatching {
                // Acts only when connected. Unlike the device functions, the topic here is built
                // per organisation.
                if (org_id != null && mqttAndroidClient != null && isAlreadyConnected()) {
                    val examineTopic = "app/GID_user@@@$org_id/newAudit"
                    mLog.info("取消订阅(组织审核通知)", examineTopic)
                    mqttAndroidClient?.unsubscribe(examineTopic)
                }
            }.onFailure {
                it.printStackTrace()
            }
        }

        /**
         * This checks client.isConnected directly, so it posts no reconnect event when the client
         * is missing. It is not stored either. After a connect it is re-subscribed only for admin
         * school users.
         */
        fun subscribeExamineData(org_id: Long?) {
            if (org_id != null) {
                val examineTopic = "app/GID_user@@@$org_id/newAudit"
                mLog.info("订阅(组织审核通知)", examineTopic)
                mqttAndroidClient?.let { client ->
                    if (client.isConnected) {
                        kotlin.runCatching {
                            client.subscribe(examineTopic, 2)
                        }.onFailure {
                            it.printStackTrace()
                        }
                    }
                }
            }
        }


        /**
         * The subscription is not recorded in topics. Because sessions are clean, it is gone after
         * a reconnect unless this is called again. Matching messages are handled by the
         * question-list branch of messageArrived.
         */
        fun subscribePushQuestionTask(deviceID: String) {
            if (isAlreadyConnected()) { //如果当前连接的情况下订阅
                kotlin.runCatching {
                    val _PushTopic = "device/GID_box@@@$deviceID/control/question/list"
                    mLog.info("PushTopic", _PushTopic)
                    mqttAndroidClient?.subscribe(_PushTopic, 2)
                }.onFailure {
                    it.printStackTrace()
                }
            }
        }

        fun unSubscribePushQuestionTask(deviceID: String) {
            kotlin.runCatching {
                val _PushTopic = "device/GID_box@@@$deviceID/control/question/list"
                mLog.info("UnPushTopic", _PushTopic)
                mqttAndroidClient?.unsubscribe(_PushTopic)
            }.onFailure {
                it.printStackTrace()
            }
        }

        /**
         * Like the question-list topic, this is only subscribed while connected and is not
         * restored on reconnect.
         */
        fun subscribeTimeOff(deviceID: String) {
            if (isAlreadyConnected()) { //如果当前连接的情况下订阅
                kotlin.runCatching {
                    val _PushTopic = "device/GID_box@@@$deviceID/control/task/time_off"
                    mLog.info("PushTopic", _PushTopic)
                    mqttAndroidClient?.subscribe(_PushTopic, 2)
                }.onFailure {
                    it.printStackTrace()
                }
            }
        }

        fun unSubscribeTimeOff(deviceID: String) {
            kotlin.runCatching {
                val _PushTopic = "device/GID_box@@@$deviceID/control/task/time_off"
                mLog.info("UnPushTopic", _PushTopic)
                mqttAndroidClient?.unsubscribe(_PushTopic)
            }.onFailure {
                it.printStackTrace()
            }
        }


        /**
         * Raw topic, no connection check and no bookkeeping. If the client is null, nothing
         * happens.
         */
        fun subscribeTopic(topic: String) {
            kotlin.runCatching {
                mLog.info("subscribeTopic", topic)
                mqttAndroidClient?.subscribe(topic, 2)
            }.onFailure {
                it.printStackTrace()
            }
        }

        fun unSubscribeTopic(topic: String) {
            kotlin.runCatching {
                mLog.info("unSubscribeTopic", topic)
                mqttAndroidClient?.unsubscribe(topic)
            }.onFailure {
                it.printStackTrace()
            }
        }

        internal fun sendMsg(deviceId: String, control: String, payload: String) {
            EasyLog.d("show_lg10_push_msg", "deviceId: $deviceId  control：$control  payload：$payload")
            GeekThreadPool.getInstance().execute {
                kotlin.runCatching {
                    val topic: String = "device/GID_box@@@$deviceId$control"
                    // subscribe skips ids it already holds, so this only adds a status
                    // subscription for a device not yet known.
                    if (!topics.contains(topic)) subscribe(deviceId)
                    if (isAlreadyConnected()) { //如果当前连接，发送
                        // Published at QoS 2 and not retained, only while connected. When
                        // disconnected, the payload is dropped, not queued.
                        mqttAndroidClient?.publish(topic, payload.toByteArray(), 2, false)
                        mLog.info("Mqtt发送消息{$topic}", payload)
                        EventBus.getDefault().post(MessageForMQTT("send", topic, payload))
                    }
                }.onFailure {
                    it.printStackTrace()
                }
            }
        }

        /**
         * Publishing to the client's own live topic works as a self-ping. The flag is cleared, and
         * the echo received in messageArrived sets it back.
         */
        fun sendMsgToTopic(topic: String, message: String) {
            EasyLog.d("show_lg10_push_msg", "topic: $topic  message：$message")
            GeekThreadPool.getInstance().execute {
                kotlin.runCatching {
                    if (TextUtils.equals(mClientIsLiveTopic, topic)) {
                        setLive(false)
                        // Removing the pending check first means only the latest ping's 5000 ms
                        // deadline counts. If no echo arrives by then, the handler posts
                        // RestartMQTTServiceEvent.
                        mHandler.removeMessages(1001)
                        mHandler.sendEmptyMessageDelayed(1001, 5000)
                    }
                    if (isAlreadyConnected()) { //如果当前连接，发送
                        mqttAndroidClient?.publish(topic, message.toByteArray(), 2, false)
                        mLog.info("Mqtt发送消息{$topic}", message)
                        EventBus.getDefault().post(MessageForMQTT("send", topic, message))
                    }
                }.onFailure {
                    it.printStackTrace()
                }
            }
        }

        /**
         * Runs on the main looper and handles only the 1001 liveness deadline. connectMQTT also
         * posts its delayed connect here.
         */
        private val mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    1001 -> {
                        if (!Companion.isLive()) {
                            EasyLog.d("mqtt_service_manager", "mqtt services is die")
                            EventBus.getDefault().post(RestartMQTTServiceEvent(true))
                        }
                    }
                }
            }
        }

        /**
         * Besides answering, this posts RestartMQTTConnectEvent when the client is null or
         * isConnected throws. So a subscribe or send while the client is missing triggers a
         * reconnect through onMsgEventMain. A plain "not connected" answer posts nothing.
         */
        private fun isAlreadyConnected(): Boolean {
            return if (null != mqttAndroidClient) {
                return try {
                    mqttAndroidClient?.isConnected == true
                } catch (e: Exception) {
                    EventBus.getDefault().post(RestartMQTTConnectEvent(true))
                    false
                }
            } else {
                EventBus.getDefault().post(RestartMQTTConnectEvent(true))
                false
            }
        }

        private fun getDeviceTopic(deviceId: String): String {
            return "device/GID_box@@@$deviceId/status/#"
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Cleared so a restarted instance may reconnect. The handler is called directly because
        // the EventBus registration happens only afterwards.
        isDestroy = false
        onMsgEventMain(RestartMQTTConnectEvent(true))
        Speaker.init()
        registerEventBus(this)
        return START_REDELIVER_INTENT //Service因为内存不足被回收，当内存资源可用时，系统会重新创建该Service，并且回调onStartCommand。
    }

    @Suppress("unused")
    private fun registerEventBus(subscriber: Any) {
        // The check stops repeated onStartCommand calls from registering twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    @Suppress("unused")
    private fun unregisterEventBus(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    // -------------------------- event --------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEventMain(bean: RestartMQTTConnectEvent) {
        // Delay 0 still goes through connectMQTT's guards, so the call counts toward the attempt
        // limit and is ignored while a connect is already pending.
        mLog.error("mqtt 收到通知 重新连接 状态:${bean.type}")
        connectMQTT(0)
    }


    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun stopService(name: Intent?): Boolean {
        mLog.error("stopService stopMQTTService")
        return super.stopService(name)
    }

    override fun onDestroy() {
        // The MQTT client is torn down first, which sets isDestroy before any pending or
        // callback-driven reconnect can run.
        unregisterMQTT()
        unregisterEventBus(this)
        Speaker.destroy()
        // Reset here and not on a successful connect, so the attempt limit covers the whole life
        // of a service instance.
        resConnectNum = 0
        super.onDestroy()
    }


    private fun unregisterMQTT() {
        // Removing the callback first stops connectionLost from scheduling a reconnect during the
        // disconnect.
        mqttAndroidClient?.setCallback(null)
        isDestroy = true
        kotlin.runCatching {
            mMQTTConnectOptions = null;
            if (mqttAndroidClient != null) {
                // Blocks the calling thread for 100 ms before disconnecting.
                Thread.sleep(100)
                // The callbacks act on this client only: a restarted service may have built a new one.
                val client = mqttAndroidClient
                // mqttAndroidClient 通道正常退出操作，通知服务器断开连接
                client?.disconnect(null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        mLog.info("退出登录", "onSuccess")
                        client?.unregisterResources()
                        if (mqttAndroidClient === client) mqttAndroidClient = null
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        mLog.info("退出登录", "onFailure")
                        //重试退出一次
                        client?.disconnect(1000)
                        client?.unregisterResources()
                        if (mqttAndroidClient === client) mqttAndroidClient = null
                        mLog.info("退出登录", "mqttAndroidClient : $mqttAndroidClient")
                    }
                })
            }
            mLog.error("unregisterMQTT")
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * Builds a fresh client and options from the stored login. Login type 1 uses openId and
     * wxPass; any other type uses phone and password.
     */
    private fun mqttOptions() {
        //刷新登录信息
        val loginType: Int = User.loginType()
        var phone: String? = User.phone()
        var pass: String? = User.password()
        if (loginType == 1) {
            phone = User.openId()
            pass = User.wxPass()
        }

        // Nothing is rebuilt when no identity is stored for the current login type. Any existing
        // client and options are left as they were.
        if (TextUtils.isEmpty(phone)) {
            return
        }

        var broker: String = MqttShared.broker()

        // The old client's resources are released before the reference is replaced.
        mqttAndroidClient?.unregisterResources()
        mqttAndroidClient = null
        mMQTTConnectOptions = null

        mqttAndroidClient = MqttAndroidClient(
            applicationContext,
            broker, mClientId
        )

        mqttAndroidClient?.setCallback(mqttCallback)

        Foreground.createNotification(
            applicationContext,
            SDK_MQTT_CHANNEL_NAME,
            SDK_MQTT_CHANNEL_ID,
            true,
            SDK_MQTT_CHANNEL_NAME,
            SDK_MQTT_NOTIFICATION_CONTENT
        )

        // The options are created after the client, so connectMQttServiceFun always pairs the new
        // client with the new options.
        mMQTTConnectOptions = MqttConnectOptions()
        mMQTTConnectOptions?.apply {
            setSocketFactory(SslUtil.getSocketFactory("password"))

            // With a clean session the broker forgets subscriptions on each connect, which is why
            // onSuccess subscribes everything again.
            isCleanSession = true
            // An empty list leaves the broker passed to the constructor as the only address.
            serverURIs = arrayOfNulls(0)
            userName = phone ?: ""
            password = pass!!.toCharArray()

            // Paho's own reconnect is off. Reconnection is done by connectMQTT from connectionLost
            // and onFailure.
            isAutomaticReconnect = false
            mqttVersion = MqttConnectOptions.MQTT_VERSION_3_1_1
            // Times are in seconds: a 10 s connect timeout and a 20 s keep-alive.
            connectionTimeout = 10
            keepAliveInterval = 20
            maxInflight = 200
        }

        mLog.info("准备登录", ("\n                   {" +
            "\n                        登录方式:${if (loginType == 1) "微信" else "手机号"}" +
            "\n                        ${if (loginType == 1) "微信ID" else "手机号"}:${phone}," +
            "\n                        密码:******," +
            "\n                        地址:${broker}" +
            "\n                   }\n                ").trimIndent() +
            "\n" + mMQTTConnectOptions?.debug?.apply {
                put("password", mMQTTConnectOptions?.password ?: "")
                put("url", mMQTTConnectOptions?.serverURIs ?: "")
            })

    }

    private val mqttCallback = object : MqttCallback {
        override fun connectionLost(cause: Throwable?) {
            mLog.error("mqtt connect configure(connect error)", mMQTTConnectOptions?.debug?.apply {
                put("password", mMQTTConnectOptions?.password.toString())
                put("url", mMQTTConnectOptions?.serverURIs.toString())
                put("error", cause?.cause ?: "")
                remove("SocketFactory")
                remove("SSLProperties")
            })
            // After teardown the loss is only logged, with no state change and no reconnect.
            if (isDestroy) return
            isConnectIng = false
            setLive(false)
            EventBus.getDefault().post(MqttConnectTypeEvent(false, false))
            // Uses the default 5000 ms delay.
            connectMQTT()
        }

        override fun messageArrived(topic: String?, message: MqttMessage?) {
            // Speaker is initialised again when its check reports no observer.
            if (!Speaker.checkHasInitObserver()) {
                Speaker.init()
            }

            if (topic == null || message == null) {
                mLog.error("mq null tpoic: ", "$topic msg: $message")
                return
            }
            // Every non-null message is posted as an "arrived" event and passed to
            // IPMiddlewareTimer before it is dispatched by topic.
            EventBus.getDefault().post(MessageForMQTT("arrived", topic, message.toString()))
            IPMiddlewareTimer.receiveHeart(topic, message)

            when {
                // This is the echo of the self-ping sent by sendMsgToTopic.
                TextUtils.equals(mClientIsLiveTopic, topic) -> {
                    setLive(true)
                    EasyLog.d("mqtt_service_manager", "mqtt service is live")
                }

                topic.endsWith("/control/question/list") -> {
                    val jsonString = String(message.payload)
                    // The payload must be JSON with a string "id". Otherwise the exception
                    // propagates out of messageArrived into the Paho client.
                    val id = JSONObject(jsonString).getString("id")
                    // Example: "device/GID_box@@@D1_x/control/question/list" is split after "@@@"
                    // into "D1_x/...", then cut at the first "/" to "D1_x", then at "_" to "D1".
                    val runTaskDeviceID = topic.split("@@@")[1].split("/")[0].split("_")[0]
                    EventBus.getDefault().post(PushQuestionTaskStatusEvent(id, runTaskDeviceID))
                }
                else -> {
                    mLog.info("messageArrived:$topic", message)
                    // Other topics are handed to MQTTManager on the pool, off the MQTT callback
                    // thread.
                    GeekThreadPool.getInstance().execute {
                        MQTTManager.getInstance().responseDistribute(topic, message)
                    }
                }
            }
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {
            // The topic field is a fixed label, since the delivery token carries no topic here.
            EventBus.getDefault().post(MessageForMQTT("send", "successfully sent", token?.message.toString()))
        }
    }

    private var isDestroy = false
    /**
     * Counts connectMQTT calls, including ones skipped because a connect is pending.
     */
    private var resConnectNum = 0
    private val mqttConnectCallback = object : IMqttActionListener {
        // Connect succeeded. Because sessions are clean, every subscription is made again.
        override fun onSuccess(asyncActionToken: IMqttToken?) {
            EventBus.getDefault().post(MqttConnectTypeEvent(false, true))
            mLog.info("MQTT connect configure reconnect success/ connect success", mMQTTConnectOptions?.debug?.apply {
                put("password", mMQTTConnectOptions?.password.toString())
                put("url", asyncActionToken?.client?.serverURI)
                remove("SocketFactory")
                remove("SSLProperties")
            })
            mLog.error("主题订阅 ： ${MQTTService.topics.toString()}")
            GeekThreadPool.getInstance().execute {
                kotlin.runCatching {
                    mLog.info("订阅Client", mClientTopic)
                    // The client's own topics are subscribed at once, so the live echo works
                    // before the device topics arrive.
                    mqttAndroidClient?.subscribe(mClientTopic, 2)
                    mLog.info("订阅Push", mPushTopic)
                    mqttAndroidClient?.subscribe(mPushTopic, 2)
                    mqttAndroidClient?.subscribe(mClientIsLiveTopic, 2)
                    // Device topics follow 500 ms later on the background executor. toList copies
                    // the list, so changes made meanwhile do not affect this pass.
                    Flowable.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.from(GeekThreadPool.getInstance().backgroundExecutor))
                        .subscribe({
                            subscribeTopic(topics.toList())
                            if (User.isAdmin() && User.isSchool()) {
                                subscribeExamineData(User.orgId())
                            }
                        }) { t -> t.printStackTrace() }
                }.onFailure {
                    it.printStackTrace()
                }
            }
        }

        // Connect failed. After teardown nothing more happens; otherwise a retry or a service
        // restart follows.
        override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
            EventBus.getDefault().post(MqttConnectTypeEvent(false, false))
            mLog.error("mqtt连接配置(连接失败)", mMQTTConnectOptions?.debug?.apply {
                put("password", mMQTTConnectOptions?.password ?: "")
                put("url", mMQTTConnectOptions?.serverURIs ?: "")
                put("error", "exception:$exception")
                remove("SocketFactory")
                remove("SSLProperties")
            })

            if (isDestroy) return
            //客户机已关闭时重启服务，否则重新连接
            if (TextUtils.equals(exception?.message, "客户机已关闭")) {
                MQTTManager.getInstance().startService()
            } else {
                // Retried with the default 5000 ms delay.
                connectMQTT()
            }
        }
    }

    /**
     * True from the time a delayed connect is scheduled until it runs. connectionLost also clears
     * it.
     */
    private var isConnectIng: Boolean = false
    private fun connectMQTT(delay: Long = 5000) {
        // The counter rises before the pending check. Example: the sixth call since the instance
        // was created posts RestartMQTTServiceEvent and returns without connecting.
        if (++resConnectNum > 5) {
            EventBus.getDefault().post(RestartMQTTServiceEvent(true))
            return
        }
        mLog.error("connect mqtt $delay")
        if (isConnectIng) {
            return
        }
        isConnectIng = true
        // mHandler uses the main looper, so the rebuild and connect run on the main thread after
        // the delay.
        mHandler.postDelayed({
            mLog.error("unregisterMQTT connect mqtt")
            isConnectIng = false
            if (isDestroy) return@postDelayed
            //关闭之后重新连接
            mqttOptions()
            // mqttOptions returns early on an empty identity and leaves the old client in place.
            // This null check repeats the identity test before connecting.
            if ((if (User.loginType() == 1) User.openId() else User.phone()) != null && !isDestroy) {
                connectMQttServiceFun()
            }
        }, delay)
    }

    /**
     * Synchronized on the service instance. connect is asynchronous, and its result arrives in
     * mqttConnectCallback. Only MqttException is caught.
     */
    @Synchronized private fun connectMQttServiceFun() {
        mLog.error("connect mqtt function ")
        try {
            mqttAndroidClient?.connect(mMQTTConnectOptions, null, mqttConnectCallback)
        } catch (e: MqttException) {
            mLog.error("connect mq error try")
            e.printStackTrace()
        }
    }

}
