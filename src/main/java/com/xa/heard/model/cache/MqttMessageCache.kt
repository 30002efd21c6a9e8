/*
 * Buffers incoming JSON messages in a map sorted by arrival time and re-posts them one at a time
 * to the "mqttMessageReceived" LiveDataBus channel. Messages older than about three seconds are
 * dropped. put queues each insert on a one-thread executor and starts the timers if needed. The
 * handlers of both Rx interval timers also run on that executor, so put, the send step and the
 * expiry step share one thread. stop clears the buffer and disposes both timers.
 */
package com.xa.heard.model.cache

import com.xa.heard.utils.LiveDataBus
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.doAsync
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object MqttMessageCache {
    /**
     * Keys are arrival milliseconds times 1000 plus 0..999, so sorted order is arrival order. For
     * example, 5,000 ms with random 42 gives 5,000,042, and key / 1000 recovers 5,000.
     */
    internal val messageCache = sortedMapOf<Long, JSONObject>()
    private var removeTimer: Disposable? = null
    private var sendTimer: Disposable? = null
    private val singleThreadPoll: ExecutorService = Executors.newSingleThreadExecutor()
    fun start() {
        // Disposes any running timers before new ones are made and also empties the buffer.
        stop()
        //定时器——1秒执行一次,清除3秒前的消息
        removeTimer = Observable.interval(1, TimeUnit.SECONDS)
            .map {
                // Cut-off time: anything that arrived before now minus 3000 ms is expired.
                System.currentTimeMillis() - 3 * 1000
            }.onErrorResumeNext { _: Throwable ->
                Observable.just(1L)
            }
            .observeOn(Schedulers.from(singleThreadPoll))
            .subscribe({
                // remove queues its work as a further task on the same executor rather than
                // running it inline.
                remove(it)
            }, {
                it.printStackTrace();
            })
        //定时器——每50毫秒执行一次,发送一条消息
        sendTimer = Observable.interval(0, 50, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.from(singleThreadPoll))
            .filter {
                messageCache.isNotEmpty()
            }
            .subscribe({

                // The smallest key is the oldest message, so one message goes out per 50 ms tick,
                // in arrival order.
                val msg = messageCache[messageCache.firstKey()]
                LiveDataBus.get().with("mqttMessageReceived").postValue(msg)
                messageCache.remove(messageCache.firstKey())
            }, {
                it.printStackTrace()
            })
    }

    fun stop() {
        messageCache.clear()
        removeTimer?.apply {
            if (!isDisposed)
                dispose()
        }
        sendTimer?.apply {
            if (!isDisposed)
                dispose()
        }
    }

    @JvmStatic
    fun put(message: JSONObject) {
        doAsync(executorService = MqttMessageCache.singleThreadPoll) {
            // If either timer is missing or disposed, start() is called, and its stop() empties
            // any messages already buffered.
            if (removeTimer == null || sendTimer == null || removeTimer!!.isDisposed || sendTimer!!.isDisposed) {
                start()
            }
            val random =(Math.random() * 1000)
            //键为毫秒时间戳*1000加随机数,避免同一毫秒内的键冲突
            messageCache[System.currentTimeMillis() * 1000 + random.toInt()] = message
        }
    }

    @JvmStatic
    private fun remove(before: Long) {
        doAsync(executorService = MqttMessageCache.singleThreadPoll) {
            try {
                // filter builds a separate map, so entries are removed from messageCache without
                // changing it mid-iteration. With before = 10,000, key 9,999,999 (9,999 ms) is
                // removed and key 10,000,500 is kept.
                val expired = messageCache.filter {
                    //只清除早于before的消息
                    return@filter (it.key / 1000) < before
                }
                expired.forEach {
                    messageCache.remove(it.key)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
