package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import android.content.Context
import android.util.Log
import com.xa.heard.utils.remotecontrol.engine.RemoteControlDataCache
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlPlayer
import com.xa.heard.utils.remotecontrol.engine.RemoteControlRequest
import com.xa.heard.utils.remotecontrol.engine.RemoteControlUiChange
import com.xa.heard.utils.remotecontrol.engine.TTSEngine
import com.xa.heard.utils.shared.User
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Remote-control engine for the learn mode; it takes its shared state, scope, mutex and running
 * flag from the caller and delegates most behaviour to the interface defaults.
 */
class ZenneTraImpl(
    override val player: RemoteControlPlayer,
    override val request: RemoteControlRequest,
    override val uiChange: RemoteControlUiChange,
    override val context: Context,
    override val dataCache: RemoteControlDataCache,
    override val countdownCancelRunnable: Runnable,
    override val scope: CoroutineScope,
    override val mutex: Mutex,
    override val running: AtomicBoolean,
) : RemoteControlInterface {
    /**
     * Marked volatile because it may be read and written from coroutines and background event
     * threads.
     */
    @Volatile private var currentJob: Job? = null

    override suspend fun countdownCancel() {
        super.countdownCancel()
    }

    override suspend fun btnPlayCollect(uid: Long, keyValueImpl: RemoteControlKeyValueInterface) {
        super.btnPlayCollect(uid, keyValueImpl)
    }

    override suspend fun btnTaskList(keyValueImpl: RemoteControlKeyValueInterface) {
        super.btnTaskList(keyValueImpl)
    }

    override suspend fun btnSwitchKid() {
        super.btnSwitchKid()
    }

    /**
     * Every handler below is a subscriber on a background thread, so it must not touch views
     * directly; the interface's default behaviour runs unchanged and the overrides exist to carry
     * the subscription annotation on this class.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun receiveRemoteControlReleaseTaskReplyEvent(event: RemoteControlEvent.RemoteControlReleaseTaskReplyEvent) {
        super.receiveRemoteControlReleaseTaskReplyEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun receiveRemoteControlStartAnswerReplyEvent(event: RemoteControlEvent.RemoteControlStartAnswerReplyEvent) {
        super.receiveRemoteControlStartAnswerReplyEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun receiveRemoteControlReleaseTopicReplyEvent(event: RemoteControlEvent.RemoteControlReleaseTopicReplyEvent) {
        super.receiveRemoteControlReleaseTopicReplyEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun receiveRemoteControlNoPrevEvent(event: RemoteControlEvent.RemoteControlPlayerNoPrevEvent) {
        super.receiveRemoteControlNoPrevEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun receiveRemoteControlNoNextEvent(event: RemoteControlEvent.RemoteControlPlayerNoNextEvent) {
        super.receiveRemoteControlNoNextEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun remoteControlStartTaskReplyEventReceive(event: RemoteControlEvent.RemoteControlStartTaskReplyEvent) {
        super.remoteControlStartTaskReplyEventReceive(event)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    override fun remoteControlStartTopicReplyEventReceive(event: RemoteControlEvent.RemoteControlStartTopicReplyEvent) {
        super.remoteControlStartTopicReplyEventReceive(event)
    }

    /**
     * Must be paired with unregisterCallback so this instance stops receiving events once it is
     * replaced.
     */
    override fun registerCallback() {
        super.registerCallback()
    }

    override fun unregisterCallback() {
        super.unregisterCallback()
    }

    override fun containsEnglishLetter(text: String): Boolean {
        return super.containsEnglishLetter(text)
    }

    override fun onShortPress(keyCode: Int) {
        // The key value is looked up before the login check, so it is computed even for presses
        // that are then ignored.
        val keyValue = ZenneTraKeyValue.getKeyValue(keyCode, true)
        val uid: Long = User.uid()
        // Key presses are only handled for a logged-in user
        if (User.name() == "" || uid == 0L) return
        // The current TTS type is passed along so the learn handler can choose how to speak its
        // reply.
        val ttsTyp = TTSEngine.getInstance(context).currentTTS()
        Log.d("ZenneTraImpl", "onShortPress#keyValue:${keyValue},currentTTS:$ttsTyp")
        // The press is handled on the IO dispatcher so the caller's thread is not blocked; uid and
        // the TTS type are read before launching, so the job works with the values seen at the
        // time of the press even if the user or engine changes meanwhile.
        scope.launch(Dispatchers.IO) {
            onShortPressLearn(keyValue, ttsTyp, this@ZenneTraImpl, uid)
        }
    }

}
