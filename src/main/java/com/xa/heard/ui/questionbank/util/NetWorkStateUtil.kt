/*
 * Runs a periodic network check on a single background thread and posts the result as an
 * AnswerNetCheckEvent on the default EventBus. Each tick reads the network type; if it is UnKnown,
 * the anomaly status is posted. Otherwise delay() times a blocking TCP connect to the MQTT broker
 * host and port, and a failed or slow connect is reported as latency. A handler on the looper
 * thread closes the channel after TIMER_SPACE to cut a hung connect short. initNetWorkState starts
 * or restarts the schedule, and clear stops it.
 */
package com.xa.heard.ui.questionbank.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.xa.heard.AApplication
import com.xa.heard.eventbus.listentask.AnswerNetCheckEvent
import com.xa.heard.eventbus.listentask.InternetStatus
import com.xa.heard.utils.rxjava.util.NetUtil
import com.xa.heard.utils.shared.MqttShared
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.UnknownHostException
import java.nio.channels.AsynchronousCloseException
import java.nio.channels.SocketChannel
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object NetWorkStateUtil {

    // 定时检测网络：无网络时报异常；连接 broker 失败或耗时超过阈值时报延迟，否则报正常
    private const val TIMER_SPACE = 2000L
    private const val THREAD_SLEEP = 3000L
    private const val DELAY_TIMEOUT = 300L
    private const val UN_KNOW_NET = "UnKnown"

    private var mScheduledThreadPool: ScheduledExecutorService? = null

    @Volatile
    private var sc: SocketChannel? = null


    /**
     * Bound to the looper of the thread that first initializes this object, so that thread must
     * have a looper or the !! throws.
     */
    private val mHandler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                10001 -> {
                    val channel = msg.obj as? SocketChannel ?: return
                    // The finally block in delay may already have closed the channel, in which
                    // case there is nothing left to do.
                    if (!channel.isOpen) return
                    try {
                        channel.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun initNetWorkState() {
        // Stopping the previous pool first leaves only one schedule running, however many times
        // this is called.
        if (mScheduledThreadPool != null) {
            mScheduledThreadPool?.shutdownNow()
            mScheduledThreadPool = null
        }
        mScheduledThreadPool = Executors.newScheduledThreadPool(1)
        // The first run is immediate, then one follows every THREAD_SLEEP ms. With one thread and
        // a fixed rate, runs never overlap, and a long check delays the next one.
        mScheduledThreadPool?.scheduleAtFixedRate({
            val netWorkType = NetUtil.getNetworkType(AApplication.applicationInstants)
            if (TextUtils.equals(UN_KNOW_NET, netWorkType)) {
                EventBus.getDefault()
                    .post(AnswerNetCheckEvent(InternetStatus.NETWORK_ANOMALY))
            } else {
                // An exception escaping the task would cancel all later runs of
                // scheduleAtFixedRate, so errors from delay are caught and logged.
                try {
                    val delay = delay()
                    // Both a failed connect (-1) and a connect slower than DELAY_TIMEOUT, e.g. 450
                    // ms, count as latency; only 0 to 300 ms counts as normal.
                    if (delay == -1L) {
                        EventBus.getDefault()
                            .post(AnswerNetCheckEvent(InternetStatus.NETWORK_LATENCY))
                    } else {
                        if (delay > DELAY_TIMEOUT) {
                            EventBus.getDefault()
                                .post(AnswerNetCheckEvent(InternetStatus.NETWORK_LATENCY))
                        } else {
                            EventBus.getDefault()
                                .post(AnswerNetCheckEvent(InternetStatus.NETWORK_NORMAL))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, 0, THREAD_SLEEP, TimeUnit.MILLISECONDS)
    }

    private fun delay(): Long {
        val brokerAndPort: Array<String>
        val destinationName: String
        // Port stays 8883 when the broker has no port or a non-numeric one, or parsing stops early.
        var port = 8883
        var inetAddress: InetAddress? = null
        try {
            brokerAndPort = MqttShared.broker().replace("https://", "")
                .replace("http://", "")
                .replace("ssl://", "")
                .replace("tcp://", "").let {
                    if (it.contains("/")) {
                        it.substring(0, it.indexOf("/"))
                    } else {
                        it
                    }
                }.split(":".toRegex()).toTypedArray()
            destinationName = brokerAndPort[0]
            port = brokerAndPort.getOrNull(1)?.toIntOrNull() ?: port
            inetAddress = InetAddress.getByName(destinationName)
        } catch (e: UnknownHostException) {
            println("Problem, unknown host:")
            e.printStackTrace()
        }
        var inetsa: InetSocketAddress? = null
        var time = -1L
        try {
            inetsa = InetSocketAddress(inetAddress, port)
            val channel = SocketChannel.open()
            sc = channel
            channel.configureBlocking(true)
            val startTime = Date()
            // The timeout message carries its own channel and is removed once the check ends.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(10001, channel), TIMER_SPACE) // 最多等待2秒，超时则关闭通道以中断连接
            // In blocking mode, connect either completes and returns true or throws. A close from
            // the handler thread makes it throw AsynchronousCloseException, which returns -1.
            if (channel.connect(inetsa)) {
                val endTime = Date()
                time = endTime.time - startTime.time // 请求连接的时间
            }
        } catch (iae: IllegalArgumentException) {
            println("Problem, port may be invalid:")
            iae.printStackTrace()
        } catch (ase: AsynchronousCloseException) {
            ase.printStackTrace()
            return -1L
        } catch (ioe: IOException) {
            println("Problem, connection could not be made:")
            ioe.printStackTrace()
            return -1L
        } finally {
            try {
                mHandler.removeMessages(10001, sc)
                sc!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return time
    }

    fun clear() {
        mHandler.removeCallbacksAndMessages(null)
        mScheduledThreadPool?.shutdownNow()
        mScheduledThreadPool = null
        try {
            sc?.close() // 关闭连接
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
