/*
 * Routes a short key press to onShortPress on an IO coroutine, one handler at a time under mutex,
 * tracked by running and currentJob. A power-off press, unless currentTTS is an advertisement,
 * preempts the current job, TTS and player; any other press is dropped while running is true.
 */
package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import android.util.Log
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId
import com.xa.heard.utils.remotecontrol.engine.TTSEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal suspend fun ZenneTraImpl.shortPressDispatch(
    keyValue: ZenneTraKeyValue,
    currentTTS: String,
    uid: Long
) {
    if (keyValue is ZenneTraKeyValue.PowerOffKeyValue &&
        !RemoteControlTipsAudioId.isAdvertisement(currentTTS)
    ) {
        // Waits until the previous handler has fully cancelled, so its finally has cleared running
        // before playback is torn down.
        currentJob?.cancelAndJoin()
        Log.d("ZenneTraImpl", "aaa")
        TTSEngine.getInstance(context).ttsStop()
        player.release()
        Log.d("ZenneTraImpl", "bbb")
        currentJob = scope.launch(Dispatchers.IO) {
            Log.d("ZenneTraImpl", "000")
            // Pauses 150 ms in total before taking the lock.
            delay(50)
            delay(100)
            Log.d("ZenneTraImpl", "111")
            mutex.withLock {
                try {
                    Log.d("ZenneTraImpl", "222")
                    running.set(true)
                    onShortPress(uid, keyValue)
                } finally {
                    Log.d("ZenneTraImpl", "333")
                    running.set(false)
                }
            }
        }
    } else if (running.compareAndSet(false, true)) {
        // compareAndSet claims running before the coroutine starts, so a second press is ignored
        // until this one ends; the finally clears it even if onShortPress throws.
        currentJob = scope.launch(Dispatchers.IO) {
            mutex.withLock {
                try {
                    running.set(true)
                    onShortPress(uid, keyValue)
                } finally {
                    Log.d("ZenneTraImpl", "4444")
                    running.set(false)
                }
            }
        }
    }
}
