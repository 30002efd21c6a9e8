/*
 * Runs the study-task-success screen's intents and plays its spoken tip. handleUIIntent takes one
 * of three paths: load stores the remote flag in state and then calls showTips on an IO coroutine,
 * back sends a one-shot effect, and finish stops the shared player. showTips reads the state's
 * formControl flag to choose between toast-plus-audio and toast only. playAudio bridges the
 * player's stop callback into a suspend call.
 */
package com.xa.heard.mvi.studytasksuccess

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.mvi.answeredquestion.TextToAudioResult
import com.xa.heard.mvi.studytasksuccess.mvi.MviStudyTaskSuccessRemoteControlState
import com.xa.heard.mvi.studytasksuccess.mvi.MviStudyTaskSuccessUIEffect
import com.xa.heard.mvi.studytasksuccess.mvi.MviStudyTaskSuccessUIIntent
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId
import com.xa.heard.utils.remotecontrol.engine.isUrl
import com.xa.heard.utils.remotecontrol.source.RemoteControlAudioSourceCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

class MviStudyTaskSuccessViewModel : ViewModel() {

    private val _remoteControlState =
        MutableStateFlow(MviStudyTaskSuccessRemoteControlState())
    val remoteControlState: StateFlow<MviStudyTaskSuccessRemoteControlState> =
        _remoteControlState
    //ui事件
    private val _uiEffect = Channel<MviStudyTaskSuccessUIEffect>()
    /**
     * Backed by a default rendezvous Channel, so each effect reaches a single collector and send
     * suspends until one receives it.
     */
    val uiEffect = _uiEffect.receiveAsFlow()

    /**
     * Lazy, so the repository is only created the first time a tip needs text-to-speech.
     */
    private val mviStudyTaskSuccessRepo: MviStudyTaskSuccessRepo by lazy {
        MviStudyTaskSuccessRepo(
            AApplication.context
        )
    }

    //处理UI意图
    fun handleUIIntent(uiIntent: MviStudyTaskSuccessUIIntent) {
        when (uiIntent) {
            is MviStudyTaskSuccessUIIntent.LoadRemoteIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    _remoteControlState.update {
                        // copy sets the state's first constructor property from fromRemote and
                        // keeps the rest of the current value.
                        remoteControlState.value.copy(uiIntent.fromRemote)
                    }
                    // Runs in the same coroutine after the update, so showTips reads the new
                    // state.
                    showTips(AApplication.context.getString(R.string.task_study_success))
                }
            }
            is MviStudyTaskSuccessUIIntent.BackIntent-> {
                viewModelScope.launch(Dispatchers.IO) {
                    _uiEffect.send(MviStudyTaskSuccessUIEffect.BackEffect)
                }
            }
            is MviStudyTaskSuccessUIIntent.FinishIntent-> {
                // Called directly on the caller's thread, with no coroutine.
                PlayManager.getInstance(AApplication.context).stop()
            }
        }
    }

    /**
     * Preset tips map to an audio id with display text; any other message is treated either as a
     * URL to play or as text to toast and speak.
     */
    private suspend fun showTips(msg: String) {
        val commandAudioData = RemoteControlTipsAudioId.getAudioId(msg)
        if (remoteControlState.value.formControl) {
            commandAudioData?.let { audioId ->
                StandToastUtil.showNewMsg(audioId.text)
                // let is inline, so this return exits showTips itself: with no cached entry the
                // toast still shows but nothing plays.
                val localAudio = RemoteControlAudioSourceCache.getLocalAudio(audioId.id) ?: return
                // A non-empty local path wins; otherwise the cached url is played only if isUrl
                // accepts it.
                if (localAudio.path.isEmpty()) {
                    if (localAudio.url.isUrl()) {
                        withContext(Dispatchers.Main) {
                            playAudio(localAudio.url)
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        playAudio(localAudio.path)
                    }
                }
                // Keeps the let result non-null, so the elvis fallback below never runs for a
                // known audio id.
                Unit
            } ?: run {
                if (msg.isUrl()) {
                    withContext(Dispatchers.Main) {
                        playAudio(msg)
                    }
                } else {
                    StandToastUtil.showNewMsg(msg)
                    val textToAudioResult: TextToAudioResult =
                        mviStudyTaskSuccessRepo.requestTextToAudioSync(msg)
                    // Success is judged only by an empty errorMsg; on failure the toast stays and
                    // no audio plays.
                    if (textToAudioResult.errorMsg.isEmpty()) {
                        withContext(Dispatchers.Main) {
                            playAudio(textToAudioResult.url)
                        }
                    }
                }
                Unit
            }
        } else {
            // Without remote control only text is shown, and URL messages are dropped silently.
            commandAudioData?.let {
                StandToastUtil.showNewMsg(it.text)
            } ?: run {
                if (!msg.isUrl()) {
                    StandToastUtil.showNewMsg(msg)
                }
            }
        }
    }

    /**
     * Suspends the calling coroutine until the player reports stop, so showTips finishes only
     * after the clip ends; the shown code only ever resumes it with true.
     */
    @OptIn(InternalCoroutinesApi::class)
    suspend fun playAudio(url: String): Boolean =
        suspendCancellableCoroutine { c ->
            PlayManager.getInstance(AApplication.context).dispatchByUrl(
                url,
                object : PlayManager.PlayUrlStatusCallback {
                    override fun onStop() {
                        //已恢复或已取消时忽略
                        c.tryResume(true)?.let { c.completeResume(it) }
                    }
                })
        }
}
