/*
 * Tracks remote MQTT operations that are still waiting for a reply, and times them out after 30
 * seconds. putOperate records a task stamped with its send time and starts a one-second timer when
 * the list was empty. Each tick scans a locked snapshot of the list and passes stale tasks to
 * removeOperate with isTimeOut set. removeOperate also handles real replies: it reports PUSH
 * results to TaskCache, shows toasts on the main thread, drops matching tasks and stops the timer
 * once the list is empty. mTaskId is shared across calls to show at most one PUSH toast per task
 * id.
 */
package com.xa.heard.model.mqtt

import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.model.cache.TaskCache
import com.xa.heard.utils.rxjava.ToastUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.runOnUiThread
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * mqtt远程操作超时处理
 */
object MqttTimer {

    /**
     * Guarded by locking on the list itself; readers iterate over copies taken under that lock.
     */
    internal val operateCache = ArrayList<Task>()
    private var timer: Disposable? = null
    /**
     * Holds the task id of the last toast that checked it, so the same id does not toast twice.
     */
    internal var mTaskId = "0"

    /**
     * A task sent at time T becomes stale at T+30000 ms, and the next tick after that removes it
     * as a timeout.
     */
    private fun start() {
        /** 超过 30s 无回调，算超时 */
        timer = io.reactivex.Observable.interval(1, TimeUnit.SECONDS)
                .flatMap { Observable.fromIterable(synchronized(operateCache) { ArrayList(operateCache) }) }
                .filter { (System.currentTimeMillis() - it.time >= 30 * 1000) }
                .subscribe({
                    if (System.currentTimeMillis() - it.time >= 30 * 1000) {
                        removeOperate(it.operate, it.device, it.taskId, true)
                    }
                }, {
                    it.printStackTrace()
                })
    }

    private fun stop() {
        if (null != timer && !timer!!.isDisposed) {
            timer?.dispose()
        }
    }

    /**
     * A task with the same operate, device and taskId replaces the older one, so its 30-second
     * window starts again.
     */
    fun putOperate(task: Task) {
        if (operateCache.isEmpty()) {
            start()
        }
        synchronized(operateCache) {
            operateCache.removeAll { it.operate == task.operate && it.device == task.device && it.taskId == task.taskId }
            operateCache.add(task)
        }
    }

    /**
     * An empty device or taskId matches any value, so removeOperate(PAUSE, "", "") removes every
     * pending PAUSE.
     */
    fun removeOperate(operate: Operate, device: String, taskId: String, isTimeOut: Boolean = false) {
        if (operateCache.isEmpty()) {
            return
        }
        // Replies that match no pending task return here, with no TaskCache update and no toast.
        if (synchronized(operateCache) { operateCache.none { it.operate == operate && (device.isEmpty() || device == it.device) && (taskId.isEmpty() || taskId == it.taskId) } }) {
            return
        }
        if (isTimeOut && operate == Operate.PUSH) {
            TaskCache.taskPushFail(taskId, device)
            Speaker.subscribeForce(device)
        }
        if (operate == Operate.PUSH && !isTimeOut) {
            TaskCache.taskPushSuccess(taskId, device)
        }
        // The snapshot is taken before removal, so it still contains the matched task.
        val pending = synchronized(operateCache) { ArrayList(operateCache) }
        AApplication.context.runOnUiThread {  //在主线程
            try {
                if (isTimeOut) {    //超时操作
                    if (pending.isEmpty()) {
                        return@runOnUiThread
                    }
                    // The timeout toast shows only when the newest pending task has this taskId,
                    // and then once per taskId. A non-PUSH timeout for an older task toasts every
                    // time.
                    if (pending.size != 0 && pending[pending.size - 1].taskId == taskId) {
                        if (operate == Operate.PUSH) {
                            if (taskId != mTaskId) {
                                ToastUtil.show(R.string.device_offline_push_error_tips)
                                mTaskId = taskId
                            }
                        } else {
                            if (taskId != mTaskId) {
                                ToastUtil.show(R.string.operation_not_responding)
                                mTaskId = taskId
                            }
                        }
                    } else if (operate != Operate.PUSH) {
                        ToastUtil.show(R.string.operation_not_responding)
                    }
                }
                // A PUSH reply shows the success toast once per taskId.
                if (operate == Operate.PUSH && !isTimeOut && taskId != mTaskId) {
                    ToastUtil.show(R.string.push_success)
                    mTaskId = taskId
                }
            } catch (e: ArrayIndexOutOfBoundsException) {
                android.util.Log.e("MqttTimer", "ArrayIndexOutOfBoundsException: $e")
            } catch (e: IndexOutOfBoundsException) {
                android.util.Log.e("MqttTimer", "IndexOutOfBoundsException: $e")
            }
        }
        synchronized(operateCache) {
            operateCache.removeAll {
                it.operate == operate && (device.isEmpty() || device == it.device) && (taskId.isEmpty() || taskId == it.taskId)
            }
        }
        // Stopping the timer only once the list is empty keeps the timer running while tasks
        // remain.
        if (operateCache.isEmpty()) {
            stop()
        }
    }

    /** Removes each of the given operations that still has a pending task */
    fun removeOperate(device: String, taskId: String, isTimeOut: Boolean = false, vararg operates: Operate) {
        // Selects operations only by type; device and taskId are applied later by the
        // single-operation overload.
        val found = ArrayList<Operate>()
        operates.forEach {
            if (synchronized(operateCache) { operateCache.any { _it -> _it.operate.value == it.value } }) {
                found.add(it)
            }
        }
        found.forEach {
            removeOperate(it, device, taskId, isTimeOut)
        }
    }

    /**
     * time is a millisecond timestamp compared with System.currentTimeMillis(); device and taskId
     * default to empty and are set after construction.
     */
    class Task(val operate: Operate, val time: Long) {

        var device = ""
        var taskId = ""

        override fun toString(): String {
            return "($device) ${operate.value} $taskId in $time"
        }

    }

    enum class Operate {
        PUSH, NEXT, PRE, PAUSE, RESUME, SEEK, VOL, OTHER;

        /**
         * The enum name, for example "PUSH", used for matching and in toString.
         */
        val value: String
            get() = name

        override fun toString(): String {
            return value
        }
    }

}
