/*
 * Tracks the per-device status of playback tasks and posts every change on a LiveDataBus channel.
 * Player status from two Speaker topics reaches statusObserver, which runs dealTask off the main
 * thread, finds the reporting device and maps player states to PLAYING or PLAY_COMPLETED. Push
 * results come in through the public task* methods. Every update goes through taskSituation under
 * a lock on taskCache and stamps taskTimeMap. A 5-second timer, created by start() from notifys,
 * completes tasks that have had no update for more than 16 seconds.
 */
package com.xa.heard.model.cache

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.LiveDataBus
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlin.jvm.JvmStatic
import org.jetbrains.anko.doAsync
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit

/**
 * The object is its own LifecycleOwner, so the Speaker observations in start() stay active once
 * the registry reaches ON_START.
 */
object TaskCache : LifecycleOwner {
    val TASK_RECEIVE = "task_receive"
    private val taskBus = LiveDataBus.get().with(TASK_RECEIVE, TaskSituation::class.java)
    override fun getLifecycle(): LifecycleRegistry {
        return lifecycleRegistry
    }

    private val lifecycleRegistry = LifecycleRegistry(this)

    class TaskSituation {
        var taskId = ""
        // Keyed by device id string; a task entry with no PLAYING device is dropped from taskCache
        // after each update.
        var status = hashMapOf<String, TaskStatus>()
    }

    val taskCache = hashMapOf<String, TaskSituation>()
    /**
     * Last update time in millis per task id, read by the timer; only taskPlayCompleted removes
     * entries.
     */
    val taskTimeMap = hashMapOf<String, Long>()
    var taskTimer: Disposable? = null
    private fun start() {
        // Only one timer exists at a time, but the lifecycle event and observe calls below run on
        // every start().
        if (taskTimer == null || taskTimer?.isDisposed == true) {
            taskTimer = Observable.interval(0, 5, TimeUnit.SECONDS)
                    .filter { taskTimeMap.isNotEmpty() }
                    .map { DateTime.now().millis }
                    .onErrorResumeNext { it: Throwable ->
                        Observable.just(DateTime.now().millis)
                    }
                    .flatMap {
                        // tasks without any update for 16 seconds are treated as completed
                        Observable.fromIterable(synchronized(taskCache) {
                            // `filter` builds a new map inside the lock, so the emitted keys do
                            // not change under later updates. Example: a task stamped at 10000
                            // expires once now exceeds 26000.
                            taskTimeMap.filter { entry ->
                                entry.value + 16000 < it
                            }.keys
                        })
                    }
                    .subscribe({
                        synchronized(taskCache) {
                            // An empty deviceId marks every recorded device of the task as
                            // completed.
                            taskPlayCompleted(it, "")
                        }
                    }, { e ->
                        e.printStackTrace()
                    })
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        Speaker.observed("/status/player", GetPlayStatusRespBean::class.java).observe(this, statusObserver)
        Speaker.observed("/player/put", GetPlayStatusRespBean::class.java).observe(this, statusObserver)
    }

    /**
     * 获取任务提示
     * owner 一般为对应的Activity或者Fragment。
     * TaskSituation 任务情况。
     */
    @JvmStatic
    fun notifys(owner: LifecycleOwner, observer: Observer<TaskSituation>) {
        start()
        taskBus.observe(owner, observer)
    }

    /**
     * 获取任务提示
     * observer 任务观察者
     * Forever 说白了,在需要观察附加到不跟组件生命周期走了情况下才使用
     * 需要注册后,用完了一定要进行解除注册
     */
    @JvmStatic
    fun notifyForever(observer: Observer<TaskSituation>) {
        try {
            // LiveData throws IllegalArgumentException if this observer is already bound to a
            // lifecycle owner. This path does not call start(), so it gets no timer and no device
            // status unless notifys has run.
            taskBus.observeForever(observer)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * 解除任务提示
     */
    @JvmStatic
    fun removeNotify(observer: Observer<TaskSituation>) {
        taskBus.removeObserver(observer)
    }

    enum class TaskStatus {
        PUSHED,
        PLAYING,
        PUSH_FAIL,
        PLAY_FAIL,
        PLAY_COMPLETED;

        override fun toString(): String {
            return name
        }
    }
    /**
     * 在无空间设备下我们会根据传过来的设备的先行属性获取实际设备信息，所以mac显得更为重要
     * 在空间设备下，每一台播控设备都拥有空间的所有子设备，speaker会获取到多个，但播放数据确只会唯一一个。
     * 所以我们可以直接根据获取回来的mac确定唯一设备。
     */
    private fun isTaskTarget(bean: GetPlayStatusRespBean, device: DevicesBean): Boolean {
        // A non-empty zone is a comma-separated list of device IPs, for example "a,b". A device
        // matches when its serverMac equals the reported mac and its deviceIp is in that list.
        if (bean.zone != null&&bean.zone.isNotEmpty()) {

            return (device.serverMac == bean.mac&&bean.zone.split(",").contains(device.deviceIp))
        }
        return device.mac == bean.mac
    }

    private val statusObserver = Observer<GetPlayStatusRespBean> {
        doAsync {
            it ?: return@doAsync
            dealTask(it)
        }
    }


    /**
     *这里只处理任务相关
     */
    private fun dealTask(taskStatus: GetPlayStatusRespBean) {
        /*
        主要用于设备获取
         */
        val device = DeviceCache.getDevice { isTaskTarget(taskStatus, it) }
        // When no device matches, `device?.id` is null and toString() gives "null", which then
        // becomes the status key.
        val deviceId = device?.id.toString()
        taskStatus.taskList.forEach {
            // PAUSED counts as playing. Other states are ignored.
            when (it.status) {
                "PAUSED","PLAYING" -> {
                    //播放中
                    taskPlaySuccess(it.taskId, deviceId)
                }
                "STOPPED" -> {
                    //任务完成
                    taskPlayCompleted(it.taskId, deviceId)
                }
            }
        }
    }

    fun taskPlayCompleted(taskId: String, deviceId: String) {
        // The lock is reentrant, so taskSituation can take it again. Doing the removal under the
        // same lock keeps the timer from seeing a half-updated task.
        synchronized(taskCache) {
            taskSituation(taskId, deviceId, TaskStatus.PLAY_COMPLETED)
            taskTimeMap.remove(taskId)
        }
    }

    fun taskPlaySuccess(taskId: String, deviceId: String) {
        taskSituation(taskId, deviceId, TaskStatus.PLAYING)
    }

    fun taskPlayFail(taskId: String, deviceId: String) {
        taskSituation(taskId, deviceId, TaskStatus.PLAY_FAIL)
    }

    fun taskPushSuccess(taskId: String, deviceId: String) {
        taskSituation(taskId, deviceId, TaskStatus.PUSHED)
    }

    fun taskPushFail(taskId: String, deviceId: String) {
        taskSituation(taskId, deviceId, TaskStatus.PUSH_FAIL)
    }

    private fun taskSituation(taskId: String, deviceId: String, taskStatus: TaskStatus) {
        synchronized(taskCache) {
            taskTimeMap[taskId] = DateTime.now().millis
            taskCache[taskId]

            // Gets the existing entry or creates one and stores it.
            taskCache[taskId] = (taskCache[taskId] ?: TaskSituation().also {
                this.taskCache[taskId] = it
            }).apply {
                this.taskId = taskId
                // An empty deviceId applies the status to every known device. If none are known
                // yet, nothing is recorded and the entry is removed below.
                if (deviceId.isNotEmpty()) {
                    this.status[deviceId] = taskStatus
                } else {
                    this.status.keys.forEach { status ->
                        this.status[status] = taskStatus
                    }
                }
            }
            taskBus.postValue(taskCache[taskId])
            // Any state except PLAYING counts as finished. For example, {d1: PLAYING, d2: PUSHED}
            // is kept, but once d1 becomes PLAY_COMPLETED the entry is removed. A removed task
            // still in taskTimeMap is later recreated empty by the timer, posted and removed
            // again.
            val finish = taskCache[taskId]?.status?.values?.none { it == TaskStatus.PLAYING }
                    ?: false
            if (finish) {
                taskCache.remove(taskId)
            }
        }
    }
}
