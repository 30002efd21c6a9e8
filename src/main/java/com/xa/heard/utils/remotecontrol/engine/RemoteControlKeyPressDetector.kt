/*
 * Splits remote-control key presses into short and long presses by timing each key code on its
 * own. On the first down event, a coroutine waits the long-press delay and then reports a long
 * press. If an up event for the same key comes first, it cancels that coroutine and reports a
 * short press instead. The job map is shared by the caller's thread and the coroutines, so it is
 * concurrent, and release() cancels every pending timer.
 */
package com.xa.heard.utils.remotecontrol.engine

import android.view.KeyEvent
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 遥控器按键长按短按检测
 */
class RemoteControlKeyPressDetector(
    private val onShortPress: (Int) -> Unit,
    private val onLongPress: (Int) -> Unit
) {
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val keyJobs = ConcurrentHashMap<Int, Job>() // 每个 KeyCode 一个专属任务
    /**
     * Example: holding a key for 2.5 s fires onLongPress at 2 s and removes the job, so the later
     * up event finds no job and reports no short press.
     */
    private val longPressDelay = 2000L // 长按判定时间

    fun onKeyEvent(event: KeyEvent): Boolean {
        when (event.action) {
            KeyEvent.ACTION_DOWN -> {
                // Repeated down events while the key is held keep the running timer.
                if (event.repeatCount > 0) return true
                // 每次按下时，先取消旧任务，启动新倒计时
                keyJobs[event.keyCode]?.cancel()

                val newJob = scope.launch {
                    delay(longPressDelay)
                    if (isActive) {
                        onLongPress(event.keyCode)
                        keyJobs.remove(event.keyCode) // 长按触发后清理任务
                    }
                }
                keyJobs[event.keyCode] = newJob
            }

            KeyEvent.ACTION_UP -> {
                val currentJob = keyJobs[event.keyCode]
                // 只有当存在活跃的 ACTION_DOWN 任务时，松开才算短按
                if (currentJob != null && currentJob.isActive) {
                    currentJob.cancel() // 取消等待的长按任务
                    onShortPress(event.keyCode)
                }
                keyJobs.remove(event.keyCode)
            }
        }
        return true
    }

    fun release() {
        scope.cancel()
        keyJobs.clear()
    }
}
