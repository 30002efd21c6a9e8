package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import android.content.Context
import android.util.Log
import com.xa.heard.utils.remotecontrol.engine.RemoteControlInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayer
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId
import com.xa.heard.utils.remotecontrol.engine.TTSEngine
import com.xa.heard.utils.shared.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Routes remote-control long presses to the two-argument onLongPress, running one handler at a
 * time under the mutex.
 */
class ZenneTraImpl(val context: Context) : RemoteControlInterface {

    val player = RemoteControlPlayer.getInstance(context, "ZenneTra")
    val scope = CoroutineScope(Dispatchers.Main)
    val mutex = Mutex()

    override fun onLongPress(keyCode: Int) {
        val keyValue = ZenneTraKeyValue.getKeyValue(keyCode, true)

        // Both the uid and a non-empty user name are required before any press is handled.
        val uid: Long = User.uid()
        // Only handle long presses for a logged-in user
        if (User.name() == "") return
        if (uid == 0L) return

        Log.d("ZenneTraImpl","onLongPress#keyValue:$keyValue")
        when {
            // Power-off skips the debounce unless the current TTS is an advertisement, so it is
            // handled even while another press runs.
            keyValue is ZenneTraKeyValue.PowerOffKeyValue && !RemoteControlTipsAudioId.isAdvertisement(TTSEngine.getInstance(context).currentTTS()) -> {
                // 强制中断当前job（支持长按电源)
                currentJob = scope.launch(Dispatchers.IO) {
                    mutex.withLock {
                        try {
                            running.set(true)

                            // Playback is stopped and released, with a 200 ms pause, before the
                            // power-off handler runs.
                            currentJob?.cancelAndJoin()
                            TTSEngine.getInstance(context).ttsStop()
                            player.release()
                            delay(200)

                            onLongPress(uid, keyValue)
                        } finally {
                            running.set(false)
                        }
                    }
                }
            }
            else -> {
                // 普通防抖
                if (running.compareAndSet(false, true)) {
                    // A press arriving while running is true is dropped rather than queued; the
                    // finally block clears the flag even on failure or cancellation.
                    currentJob = scope.launch(Dispatchers.IO) {
                        mutex.withLock {
                            try {
                                onLongPress(uid, keyValue)
                            } finally {
                                running.set(false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Written from the main thread and read on IO threads.
     */
    @Volatile
    private var currentJob: Job? = null

}
