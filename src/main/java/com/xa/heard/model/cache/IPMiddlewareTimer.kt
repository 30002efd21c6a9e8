/*
 * Tracks whether a middleware device is online from its MQTT heartbeats. updateNeedMiddle
 * subscribes the heartbeat topic, stores it and arms a 90-second timeout on the main-thread
 * handler. Each later heartbeat re-arms that timeout. The first heartbeat after offline reports
 * true through the callback from setUpdate88MiddleState, and the timeout firing reports false.
 */
package com.xa.heard.model.cache

import android.os.Handler
import android.os.Looper
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.mqtt.MqttUtils
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import org.eclipse.paho.client.mqttv3.MqttMessage

object IPMiddlewareTimer {
    /**
     * 90 * 1000 = 90000 ms without a heartbeat counts as offline.
     */
    private const val PERIOD = 90 * 1000L
    private var ipMiddlewareStateChange: ((Boolean) -> Unit)? = null

    /**
     * Posted runnables run on the main thread and skip this Callback.
     */
    private val heartHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        true
    })

    /**
     * 心跳超时处理
     */
    private val middleOutlineRunnable = Runnable {
        middleOutline()
    }

    private val middleOnline = AtomicBoolean(false)
    private val middleHeartTopic = AtomicReference("")

    /**
     * 处理88设备心跳
     */
    @Synchronized
    fun receiveHeart(topic: String, message: MqttMessage) {
        val middleTopic = middleHeartTopic.get()
        // Heartbeats are ignored until updateNeedMiddle stores a non-empty topic.
        if (middleTopic.isEmpty()) return

        // Removing the pending timeout first keeps one deadline, counted from the latest
        // heartbeat.
        if (topic.contains("/heart")) {
            heartHandler.removeCallbacks(middleOutlineRunnable)
            heartHandler.postDelayed(middleOutlineRunnable, PERIOD)

            // Only the offline-to-online change notifies, so repeated heartbeats stay silent.
            if (middleOnline.compareAndSet(false, true)) {
                middleOnlineNotify()
            }
        }
    }

    fun getMiddleHeartTopic(devices: List<DevicesBean>): String {
        val middleMac = MqttUtils.has88Itc(devices)
        return if (middleMac.isEmpty()) "" else "device/GID_box@@@${middleMac}/heart"
    }

    /**
     * 更新需要监听心跳的设备
     */
    @Synchronized
    fun updateNeedMiddle(
        middleModelMac: String,
        subscribe: (String) -> Unit,
        unsubscribe: (String) -> Unit
    ) {
        val middleTopic = middleHeartTopic.get()
        if (middleTopic.isNotEmpty()) {
            // The old topic is dropped first, so at most one heartbeat topic stays subscribed.
            unsubscribe(middleHeartTopic.get())
        }

        val currentTopic = if (middleModelMac.isNotEmpty()) {
            subscribe(middleModelMac)
            middleModelMac
        } else {
            ""
        }

        middleHeartTopic.set(currentTopic)

        // The timeout is armed even for an empty topic, so false can still be reported 90 s later.
        heartHandler.removeCallbacks(middleOutlineRunnable)
        heartHandler.postDelayed(middleOutlineRunnable, PERIOD)
    }

    @Synchronized
    private fun middleOnlineNotify() {
        middleOnline.set(true)
        ipMiddlewareStateChange?.invoke(true)
    }

    @Synchronized
    private fun middleOutline() {
        // This runs on every timeout, so false can be reported again while already offline.
        middleOnline.set(false)
        ipMiddlewareStateChange?.invoke(false)
    }

    /**
     * 设备88状态改变回调函数
     */
    fun setUpdate88MiddleState(ipMiddlewareStateChange: (Boolean) -> Unit) {
        // Only one listener is kept, and a later call replaces it.
        this.ipMiddlewareStateChange = ipMiddlewareStateChange
    }

}
