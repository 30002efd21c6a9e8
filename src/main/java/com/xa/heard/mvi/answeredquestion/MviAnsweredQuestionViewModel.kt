/*
 * Builds a results summary for the questions selected in the application-scoped question list view
 * model and voices or toasts that summary as a sequence of tips. handleUIIntent runs the init work
 * on the IO dispatcher: it counts answers, pushes a copied state into answeredQuestionState, then
 * awaits showTips for each tip in order. showTips either shows a toast or, when the list view
 * model reports remote mode, plays local, remote or synthesised audio through playAudio, which
 * suspends until PlayManager reports a stop. The other intents stop playback on the main thread
 * and then emit one-shot effects through uiEffect.
 */
package com.xa.heard.mvi.answeredquestion

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.mvi.answeredquestion.mvi.MviAnsweredQuestionUIEffect
import com.xa.heard.mvi.answeredquestion.mvi.MviAnsweredQuestionUIIntent
import com.xa.heard.mvi.answeredquestion.mvi.MviAnsweredQuestionUIState
import com.xa.heard.mvi.questionlist.MviQuestionListViewModel
import com.xa.heard.mvi.util.scope.ApplicationInstance
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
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

class MviAnsweredQuestionViewModel : ViewModel() {
    private val mviAnsweredQuestionRepo by lazy {
        MviAnsweredQuestionRepo(AApplication.context)
    }
    /**
     * Shared with the question list screen; it supplies the question list, use time, practice mode
     * and the remote flag read below.
     */
    private val mviQuestionListViewModel by lazy {
        ApplicationInstance.viewModelScope.getApplicationScopeViewModel(MviQuestionListViewModel::class.java)
    }
    private val _answeredQuestionState = MutableStateFlow(MviAnsweredQuestionUIState())
    val answeredQuestionState: StateFlow<MviAnsweredQuestionUIState> = _answeredQuestionState

    /**
     * True only while the init tip sequence is being spoken, so the UI can tell when the spoken
     * summary is still running.
     */
    private val _parsePlayState = MutableStateFlow(false)
    val parsePlayState: StateFlow<Boolean> = _parsePlayState

    /**
     * A default Channel has no buffer, so send suspends until a collector of uiEffect takes the
     * effect.
     */
    private val _uiEffect = Channel<MviAnsweredQuestionUIEffect>()
    val uiEffect: Flow<MviAnsweredQuestionUIEffect> = _uiEffect.receiveAsFlow()

    fun handleUIIntent(uiIntent: MviAnsweredQuestionUIIntent) {
        when (uiIntent) {
            is MviAnsweredQuestionUIIntent.InitIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    // Only selected questions count toward every total below.
                    val questionList = mviQuestionListViewModel.questionListState.value.list.filter {
                        it.isSelect
                    }
                    val practiceNumber = questionList.size
                    // An empty stuAnswer marks a question as unanswered.
                    val unanswered = questionList.count {
                        it.stuAnswer.isEmpty()
                    }
                    val correctAnswer = questionList.count {
                        it.stuAnswer == it.answer
                    }
                    // Wrong is what remains: 10 selected, 2 unanswered and 5 correct leave 3
                    // wrong.
                    val wrongAnswer = practiceNumber - unanswered - correctAnswer
                    _answeredQuestionState.update {
                        val userTime = mviQuestionListViewModel.questionListState.value.useTime
                        // Copies the current state so fields not listed here keep their values.
                        answeredQuestionState.value.copy(
                            showQuestionList = questionList,
                            total = practiceNumber,
                            unAnswerCount = unanswered,
                            rightCount = correctAnswer,
                            wrongCount = wrongAnswer,
                            useTime = userTime
                        )
                    }
                    // All-right and all-wrong get fixed messages; any mix gets the count and
                    // percentage filled in.
                    val tips = when {
                        practiceNumber == correctAnswer -> {
                            AApplication.context.getString(R.string.bk_listen_box_q_statistics_tips_all_right)
                        }

                        correctAnswer == 0 -> {
                            AApplication.context.getString(R.string.bk_listen_box_q_statistics_tips_all_wrong)
                        }

                        else -> {
                            // Every "a" in the resource text becomes the correct count and every
                            // "d" the percentage, both as Chinese numerals; the percentage is
                            // truncated, so 2 of 3 right gives 66.
                            AApplication.context.getString(R.string.bk_listen_box_q_statistics_tips_part_right)
                                .replace(
                                    "a",
                                    TimeUtils.intToChineseNumber(correctAnswer)
                                ).replace(
                                    "d",
                                    TimeUtils.intToChineseNumber(
                                        (correctAnswer * 100f / practiceNumber).toInt()
                                    )
                                )
                        }
                    }
                    // Unanswered questions also land here, since an empty stuAnswer differs from a
                    // non-empty answer.
                    val wrongList = questionList.filter {
                        it.stuAnswer != it.answer
                    }
                    _parsePlayState.value = true
                    // Each showTips call suspends until its audio has stopped, so the tips are
                    // heard one after another rather than overlapping.
                    showTips(tips)
                    // The spoken wrong-question review happens only when something is wrong and
                    // either practice mode is "2" or the session came from remote control.
                    if (wrongAnswer != 0 && (mviQuestionListViewModel.intentState.value.listenPracticeMode == "2" || mviQuestionListViewModel.remoteState.value.formRemote)) {
                        showTips(
                            AApplication.context.getString(
                                R.string.speaker_wrong_question_tips,
                                TimeUtils.intToChineseNumber(wrongAnswer),
                            )
                        )
                        // For each wrong question, the resource audio plays first, then the
                        // analysis audio if present, otherwise the analysis text.
                        wrongList.forEach { data ->
                            if (data.resUrl.isNotEmpty()) {
                                showTips(data.resUrl)
                            }
                            if (data.analysisUrl.isNotEmpty()) {
                                showTips(data.analysisUrl)
                            } else {
                                showTips(data.analysis)
                            }
                        }
                    }
                    // Plays the end-of-parse marker tip whether or not the review ran, just before
                    // the playing flag is cleared.
                    showTips(RemoteControlTipsAudioId.PLAY_PARSE_URL_END.id)
                    _parsePlayState.value = false

                }
            }

            is MviAnsweredQuestionUIIntent.ReAnswerQuestionIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    // PlayManager is stopped on the main thread before the effect is sent, so the
                    // next screen starts without leftover audio.
                    withContext(Dispatchers.Main) {
                        PlayManager.getInstance(AApplication.context)
                            .stop()
                    }
                    _uiEffect.send(MviAnsweredQuestionUIEffect.ReAnswerQuestionEffect)
                }
            }

            is MviAnsweredQuestionUIIntent.CheckParseIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    withContext(Dispatchers.Main) {
                        PlayManager.getInstance(AApplication.context)
                            .stop()
                    }
                    _uiEffect.send(MviAnsweredQuestionUIEffect.CheckParseEffect)
                }
            }

            is MviAnsweredQuestionUIIntent.FinishIntent -> {
                // Finishing only stops playback and emits no effect.
                viewModelScope.launch(Dispatchers.IO) {
                    withContext(Dispatchers.Main) {
                        PlayManager.getInstance(AApplication.context).stop()
                    }
                }
            }
        }
    }

    private suspend fun showTips(text: String) {
        // A non-null result means the text is a known tip with its own display text and a cached
        // audio entry.
        val localAudio = RemoteControlTipsAudioId.getAudioId(text)
        if (mviQuestionListViewModel.remoteState.value.formRemote) {
            // Plain text that is neither a known tip nor a URL is shown as a toast before it is
            // spoken.
            if (localAudio == null && !text.isUrl()) {
                StandToastUtil.showNewMsg(text)
            }
            if (localAudio != null) {
                StandToastUtil.showNewMsg(localAudio.text)
                val localAudioPath =
                    RemoteControlAudioSourceCache.getLocalAudio(localAudio.id) ?: return
                // A local file path is preferred; the cached URL is used only when the path is
                // empty.
                if (localAudioPath.path.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        playAudio(localAudioPath.path)
                    }
                } else if (localAudioPath.url.isUrl()) {
                    withContext(Dispatchers.Main) {
                        playAudio(localAudioPath.url)
                    }
                }
            } else {
                if (text.isUrl()) {
                    withContext(Dispatchers.Main) {
                        playAudio(text)
                    }
                } else {
                    // Synthesises speech for plain text; when errorMsg is non-empty nothing is
                    // played.
                    mviAnsweredQuestionRepo.requestTextToAudioSync(text).let {
                        //语音合成
                        if (it.errorMsg.isEmpty()) {
                            withContext(Dispatchers.Main) {
                                playAudio(it.url)
                            }
                        }
                    }
                }
            }
        } else {
            // Outside remote mode nothing is played; known tips and plain text are toasted and
            // URLs are skipped.
            if (localAudio != null) {
                StandToastUtil.showNewMsg(localAudio.text)
            } else if (!text.isUrl()) {
                StandToastUtil.showNewMsg(text)
            }
        }
    }

    /**
     * Suspends the caller until PlayManager calls onStop for this URL, then returns true; this is
     * what makes showTips wait for each clip to finish.
     */
    @OptIn(InternalCoroutinesApi::class)
    suspend fun playAudio(url: String) = suspendCancellableCoroutine<Boolean> { continuation ->
        PlayManager.getInstance(AApplication.context).dispatchByUrl(url,
            object : PlayManager.PlayUrlStatusCallback {
                override fun onStop() {
                    // Resume only once; later stop callbacks are ignored
                    continuation.tryResume(true)?.let {
                        continuation.completeResume(it)
                    }
                }
            })
    }

}
