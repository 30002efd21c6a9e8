/*
 * Routes remote-control key events to one active remote-control implementation. Each KeyEvent
 * passes the openControl check and goes to a press detector, which calls onShortPress or
 * onLongPress; both forward to the current RemoteControlInterface. updateCurrentRemoteControl
 * swaps that implementation, handing each new one the same player, request, uiChange, dataCache,
 * scope, mutex and running flag. Until it is first called, the interface is null and presses are
 * dropped.
 */
package com.xa.heard.utils.remotecontrol.engine

import android.view.KeyEvent
import com.xa.heard.AApplication
import com.xa.heard.utils.remotecontrol.engine.impl.zennetra.ZenneTraImpl
import com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox.RcuTreZorBoxImpl
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * 遥控器引擎
 */
class RemoteControlEngine {

    companion object {
        /**
         * One shared instance, so every caller uses the same thread pool and state.
         */
        val instance: RemoteControlEngine = RemoteControlEngine()
    }

    private var remoteControlInterface: RemoteControlInterface? = null

    private val keyPressDetector by lazy {
        RemoteControlKeyPressDetector(::onShortPress, ::onLongPress)
    }
    private val executor: ExecutorService = Executors.newFixedThreadPool(2)
    private val dispatcher = executor.asCoroutineDispatcher()
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    /**
     * The mutex and running flag outlive implementation swaps, since each new implementation
     * receives these same objects.
     */
    private val remoteControlMutex = Mutex()
    private val running = AtomicBoolean(false)
    private val player by lazy {
        RemoteControlPlayer(AApplication.getContext().applicationContext)
    }
    private val request by lazy {
        RemoteControlRequest(AApplication.getContext().applicationContext)
    }
    private val uiChange by lazy {
        RemoteControlUiChange()
    }
    private val dataCache by lazy {
        RemoteControlDataCache()
    }
    /**
     * Reads remoteControlInterface when it runs, so it cancels the countdown on whichever
     * implementation is current then.
     */
    private val countdownCancelRunnable: Runnable = Runnable {
        scope.launch(Dispatchers.IO) {
            remoteControlInterface?.countdownCancel()
        }
    }

    fun onKeyEvent(keyEvent: KeyEvent) {
        // While control is closed, events never reach the detector.
        if (!RemoteControlCache.openControl) {
            return
        }
        keyPressDetector.onKeyEvent(keyEvent)
    }

    /**
     * With no argument, the cached type's id is reused, which rebuilds a fresh instance of the
     * current type.
     */
    fun updateCurrentRemoteControl(key: Long = RemoteControlCache.currentUseRemoteControl.id) {
        // The old implementation unregisters first so its callback does not stay registered after
        // replacement.
        remoteControlInterface?.unregisterCallback()
        val type = RemoteControlType.getType(key)
        RemoteControlCache.currentUseRemoteControl = type
        remoteControlInterface = when (type) {
            RemoteControlType.RcuTreZorBox -> {
                RcuTreZorBoxImpl(player, request, uiChange, AApplication.getContext().applicationContext, dataCache, countdownCancelRunnable, scope, remoteControlMutex, running)
            }
            RemoteControlType.ZenneTra -> {
                ZenneTraImpl(player, request, uiChange, AApplication.getContext().applicationContext, dataCache, countdownCancelRunnable, scope, remoteControlMutex, running)
            }
        }
        remoteControlInterface?.registerCallback()
    }

    fun registerCallback() {
        remoteControlInterface?.registerCallback()
    }

    fun unregisterCallback() {
        remoteControlInterface?.unregisterCallback()
    }

    /**
     * 短按事件
     */
    private fun onShortPress(keyCode: Int) {
        remoteControlInterface?.onShortPress(keyCode)
    }

    /**
     * 长按事件
     */
    private fun onLongPress(keyCode: Int) {
        remoteControlInterface?.onLongPress(keyCode)
    }

}
