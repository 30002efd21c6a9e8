/*
 * Drives an answer-review screen. It takes the questions marked selected in the shared
 * question-list view model and shows them one at a time, each as a content item followed by an
 * analysis item, stepping forward or back on intents. Each intent runs in its own viewModelScope
 * coroutine on the IO dispatcher and publishes a new UI state through a StateFlow, while one-shot
 * navigation goes out through a channel. When the shared remote flag is set, every move to a
 * question also starts full playback, which chains spoken tips, question audio, answers and
 * analysis through showTips, each clip waiting for the previous one to stop. Without that flag,
 * showTips only shows toasts.
 */
package com.xa.heard.mvi.checkparsingquestion

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.mvi.checkparsingquestion.mvi.MviCheckParsingQuestionUIEffect
import com.xa.heard.mvi.checkparsingquestion.mvi.MviCheckParsingQuestionUIIntent
import com.xa.heard.mvi.checkparsingquestion.mvi.MviCheckParsingQuestionUIState
import com.xa.heard.mvi.checkparsingquestion.mvi.PlayAudioOption
import com.xa.heard.mvi.questionlist.MviQuestionListViewModel
import com.xa.heard.mvi.util.scope.ApplicationInstance
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xa.heard.ui.questionbank.bean.ParsingQuestionContentBean
import com.xa.heard.ui.questionbank.bean.ParsingQuestionParsingBean
import com.xa.heard.ui.questionbank.bean.QuestionSelectBean
import com.xa.heard.ui.questionbank.constant.ConfigureConstant
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId
import com.xa.heard.utils.remotecontrol.engine.isUrl
import com.xa.heard.utils.remotecontrol.source.RemoteControlAudioSourceCache
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

/**
 * The opt-in is needed because playAudio uses the continuation's tryResume and completeResume
 * calls.
 */
@OptIn(InternalCoroutinesApi::class)
class MviCheckParsingQuestionViewModel : ViewModel() {

    /**
     * Lazily fetched shared view model; this class reads its questionListState for the selected
     * questions and its remoteState for the formRemote flag that switches audio playback on.
     */
    private val mviQuestionListViewModel by lazy {
        ApplicationInstance.viewModelScope.getApplicationScopeViewModel(MviQuestionListViewModel::class.java)
    }
    /**
     * Used only by showTips to turn plain text into a playable audio URL.
     */
    private val mviCheckParsingQuestionRepo by lazy { MviCheckParsingQuestionRepo(AApplication.context) }

    /**
     * Only this class writes the state; the screen observes the read-only view below.
     */
    private val _checkParseQuestionState =
        MutableStateFlow(MviCheckParsingQuestionUIState())
    val checkParsingQuestionState: StateFlow<MviCheckParsingQuestionUIState> = _checkParseQuestionState

    /**
     * Created with default capacity, so send suspends until the screen receives. Through
     * receiveAsFlow, each effect reaches one collector only once.
     */
    private val _uiEffect = Channel<MviCheckParsingQuestionUIEffect>()
    val uiEffect: Flow<MviCheckParsingQuestionUIEffect> = _uiEffect.receiveAsFlow()


    /**
     * Single entry point for the screen. Each branch launches its own coroutine, so it reads the
     * current state at its start rather than receiving it as a parameter.
     */
    fun handleUIIntent(uiIntent: MviCheckParsingQuestionUIIntent) {
        when (uiIntent) {
            is MviCheckParsingQuestionUIIntent.InitIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    // Keeps the order of the shared list, and needs at least one selected question
                    // because element 0 is read directly.
                    val selectQuestionList =
                        mviQuestionListViewModel.questionListState.value.list.filter { it.isSelect }
                    val firstData = selectQuestionList[0]
                    // The two-item list the screen renders for one question: content bean first,
                    // analysis bean second. Null text fields become empty strings, and a missing
                    // average accuracy becomes "0%".
                    val showRange = arrayListOf<MultiItemEntity>()
                    showRange.add(
                        ParsingQuestionContentBean(
                            firstData.questionId, firstData.context, firstData.option ?: "",
                            firstData.resUrl ?: "", firstData.typeName, firstData.answer,
                            firstData.stuAnswer ?: "", firstData.listeners,
                            firstData.averageAccuracy ?: "0%"
                        )
                    )
                    showRange.add(
                        ParsingQuestionParsingBean(
                            firstData.questionId,firstData.answer,firstData.analysis ?: "",
                            firstData.analysisUrl ?: "",firstData.stuAnswer ?: "",firstData.typeName ?: ""
                        )
                    )
                    // Stores the selected list and resets the index to 0, so that later navigation
                    // and playback index into this list.
                    _checkParseQuestionState.update {
                        checkParsingQuestionState.value.copy(
                            showQuestionList = selectQuestionList,
                            showIndex = 0,
                            currentQuestion = showRange
                        )
                    }
                    // Playback is requested only after the update, so the new PlayAudioIntent
                    // coroutine reads the index just set.
                    if (mviQuestionListViewModel.remoteState.value.formRemote) {
                        handleUIIntent(MviCheckParsingQuestionUIIntent.PlayAudioIntent(PlayAudioOption.All))
                    }
                }
            }

            is MviCheckParsingQuestionUIIntent.NextQuestionIntent -> {
                viewModelScope.launch(Dispatchers.IO) {

                    val mutableList = checkParsingQuestionState.value.showQuestionList

                    // With three questions and showIndex 0, nextPosition is 1. At showIndex 2, the
                    // last index, the else branch ends the review instead.
                    if (checkParsingQuestionState.value.showIndex != mutableList.size - 1) {
                        val nextPosition =
                            checkParsingQuestionState.value.showIndex + 1

                        // Builds the same content-plus-analysis pair as InitIntent, with the same
                        // null defaults.
                        val data = mutableList[nextPosition]
                        val showRange = arrayListOf<MultiItemEntity>()
                        showRange.add(ParsingQuestionContentBean(data.questionId, data.context, data.option?:"", data.resUrl?:"",
                            data.typeName, data.answer,data.stuAnswer?:"",data.listeners,data.averageAccuracy?:"0%"))
                        //解析
                        showRange.add(ParsingQuestionParsingBean(data.questionId,data.answer,data.analysis?:"",data.analysisUrl?:"",data.stuAnswer?:"",data.typeName?:""))
                        _checkParseQuestionState.update {
                            checkParsingQuestionState.value.copy(
                                showQuestionList = mutableList,
                                showIndex = nextPosition,
                                currentQuestion = showRange
                            )
                        }
                        if (mviQuestionListViewModel.remoteState.value.formRemote) {
                            handleUIIntent(MviCheckParsingQuestionUIIntent.PlayAudioIntent(PlayAudioOption.All))
                        }
                    } else {
                        //done
                        showTips(RemoteControlTipsAudioId.FINISH_TASK.id)
                        // The finish tip runs first, and in remote mode it waits for its clip to
                        // stop. Then the back effect is sent, which suspends until the screen
                        // collects it.
                        _uiEffect.send(MviCheckParsingQuestionUIEffect.BackIntent)
                    }
                }
            }

            is MviCheckParsingQuestionUIIntent.PlayAudioIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    // Reads the question at the current index. Each single-section option returns
                    // early, so only All reaches the full sequence further down.
                    val currentQuestionData =
                        checkParsingQuestionState.value.showQuestionList[checkParsingQuestionState.value.showIndex]

                    if (uiIntent.option == PlayAudioOption.Res) {
                        var questionTypeTips = ""
                        // The three type-name literals map to the true/false, single-choice and
                        // multiple-choice tip IDs. Any other type gets no type tip.
                        questionTypeTips = when (currentQuestionData.typeName) {
                            "\u5224\u65ad\u9898" -> RemoteControlTipsAudioId.TRUE_FALSE_CHOOSE.id
                            "\u5355\u9009\u9898" -> RemoteControlTipsAudioId.SINGLE_CHOOSE.id
                            "\u591a\u9009\u9898" -> RemoteControlTipsAudioId.MUTIL_CHOOSE.id
                            else -> ""
                        }

                        if (questionTypeTips.isNotEmpty()) {
                            showTips(questionTypeTips)
                        }

                        //播放题目
                        if (currentQuestionData.resUrl.isNotEmpty()) {
                            // The question's resource URL goes through showTips, which in remote
                            // mode plays it directly when it is a URL.
                            showTips(currentQuestionData.resUrl)
                        }

                        return@launch
                    }

                    // Analysis playback prefers the analysis audio URL, then the analysis text
                    // (spoken through text-to-speech in remote mode), and finally the no-parse
                    // tip.
                    if (uiIntent.option == PlayAudioOption.Parse) {
                        if (currentQuestionData.analysisUrl.isNotEmpty()) {
                            showTips(currentQuestionData.analysisUrl)
                        } else if (currentQuestionData.analysis.isNotEmpty()) {
                            showTips(currentQuestionData.analysis)
                        } else {
                            showTips(RemoteControlTipsAudioId.NO_PARSE_URL.id)
                        }
                        return@launch
                    }

                    // Only the correct answer is spoken, built as "answer_tip" text followed by
                    // the matching options.
                    if (uiIntent.option == PlayAudioOption.RightAnswer) {
                        showTips(getRightAnswerTips(currentQuestionData))
                        return@launch
                    }

                    if (uiIntent.option == PlayAudioOption.StuAnswer) {
                        showTips(getStuAnswerTips(currentQuestionData))
                        return@launch
                    }

                    // Any option other than All stops here, so none of the steps below runs for
                    // it.
                    if (uiIntent.option != PlayAudioOption.All) {
                        return@launch
                    }

                    // Full playback order: the play-parse tip, the type tip, the question audio,
                    // the answers, then the analysis. Each waits for the previous clip because
                    // showTips suspends until playback stops.
                    showTips(RemoteControlTipsAudioId.PLAY_PARSE.id)

                    var questionTypeTips = ""
                    questionTypeTips = when (currentQuestionData.typeName) {
                        "\u5224\u65ad\u9898" -> RemoteControlTipsAudioId.TRUE_FALSE_CHOOSE.id
                        "\u5355\u9009\u9898" -> RemoteControlTipsAudioId.SINGLE_CHOOSE.id
                        "\u591a\u9009\u9898" -> RemoteControlTipsAudioId.MUTIL_CHOOSE.id
                        else -> ""
                    }

                    if (questionTypeTips.isNotEmpty()) {
                        showTips(questionTypeTips)
                    }

                    //播放题目
                    if (currentQuestionData.resUrl.isNotEmpty()) {
                        showTips(currentQuestionData.resUrl)
                    }

                    val rightTipsString = getRightAnswerTips(currentQuestionData)
                    val stuAnswerTips = getStuAnswerTips(currentQuestionData)

                    // Both answer texts are joined by a comma into one message, so in remote mode
                    // they become one text-to-speech request and one clip.
                    showTips("$rightTipsString,$stuAnswerTips")

                    //解析
                    if (currentQuestionData.analysisUrl.isNotEmpty()) {
                        // Prefers the analysis audio URL and otherwise passes the analysis text as
                        // it is.
                        showTips(currentQuestionData.analysisUrl)
                    } else {
                        showTips(currentQuestionData.analysis)
                    }
                }
            }

            is MviCheckParsingQuestionUIIntent.PrevQuestionIntent -> {
                viewModelScope.launch(Dispatchers.IO) {

                    val mutableList = checkParsingQuestionState.value.showQuestionList
                    val prevPosition =
                        checkParsingQuestionState.value.showIndex - 1
                    // From index 0, prevPosition is -1 and the intent does nothing. Unlike the
                    // last-question case of NextQuestionIntent, no effect is sent.
                    if (prevPosition < 0) return@launch
                    val data = mutableList[prevPosition]
                    val showRange = arrayListOf<MultiItemEntity>()
                    showRange.add(ParsingQuestionContentBean(data.questionId, data.context, data.option?:"", data.resUrl?:"",
                        data.typeName, data.answer,data.stuAnswer?:"",data.listeners,data.averageAccuracy?:"0%"))
                    //解析
                    showRange.add(ParsingQuestionParsingBean(data.questionId,data.answer,data.analysis?:"",data.analysisUrl?:"",data.stuAnswer?:"",data.typeName?:""))

                    _checkParseQuestionState.update {
                        checkParsingQuestionState.value.copy(
                            showQuestionList = mutableList,
                            showIndex = prevPosition,
                            currentQuestion = showRange
                        )
                    }

                    if (mviQuestionListViewModel.remoteState.value.formRemote) {
                        handleUIIntent(MviCheckParsingQuestionUIIntent.PlayAudioIntent(PlayAudioOption.All))
                    }
                }
            }

            is MviCheckParsingQuestionUIIntent.FinishIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    // The player is stopped on the main thread, matching how playAudio is started.
                    withContext(Dispatchers.Main) {
                        PlayManager.getInstance(AApplication.context).stop()
                    }
                }
            }
        }
    }

    /**
     * Maps a true/false code to its display text at the same index of the two ConfigureConstant
     * arrays. Index 1 is checked first, and any answer matching neither code is returned
     * unchanged.
     */
    private fun getAnswer(answer: String): String {
        var finalAnswer = answer
        if (answer == ConfigureConstant.TRUE_OR_FALSE_NUM[1]) {
            finalAnswer = ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[1]
        } else if (answer == ConfigureConstant.TRUE_OR_FALSE_NUM[0]) {
            finalAnswer = ConfigureConstant.TRUE_OR_FALSE_OPTION_CHN[0]
        }
        return finalAnswer
    }

    /**
     * Builds "answer_tip" text followed by the correct choices. True/false questions give one
     * entry with the mapped answer, and other types give one entry per option whose label occurs
     * in the answer.
     */
    private fun getRightAnswerTips(questionData: SelectQuestionByClassHourIdAndTypeResponse.QuestionData): String {
        val selectList = arrayListOf<QuestionSelectBean>()
        val rightAnswer = getAnswer(questionData.answer)

        val sb = StringBuilder()

        if (questionData.typeName == "\u5224\u65ad\u9898") {
            selectList.add(QuestionSelectBean("", rightAnswer, 0))
        } else {
            // Options are stored as one string joined by "&&". For example, "a&&b&&c" splits into
            // three options, indexed 0 to 2.
            val optionArray = questionData.option.split("&&")

            //option
            for (index in optionArray.indices) {
                // A substring test, so a multi-label answer string selects every option whose
                // label it contains. ENGLISH_OPTION must have at least as many entries as there
                // are options.
                if (rightAnswer.contains(ConfigureConstant.ENGLISH_OPTION[index])) {
                    selectList.add(
                        QuestionSelectBean(
                            "${ConfigureConstant.ENGLISH_OPTION[index]}：",
                            optionArray[index],
                            0
                        )
                    )
                }
            }
        }

        // Entries are joined by commas. For example, labels at indices 0 and 2 give
        // "label0：a,label2：c", where each prefix comes from the fullwidth colon added above.
        val selectString = selectList.joinToString(",") {
            "${it.selectMode}${it.selectTitle}"
        }

        sb.append(AApplication.context.getString(R.string.answer_tip))
            .append(selectString)

        return sb.toString()
    }

    /**
     * Same construction as getRightAnswerTips, but for the student's answer, and always prefixed
     * with the "your answer" string.
     */
    private fun getStuAnswerTips(questionData: SelectQuestionByClassHourIdAndTypeResponse.QuestionData): String {
        val selectList = arrayListOf<QuestionSelectBean>()
        val stuAnswer = getAnswer(questionData.stuAnswer)
        val sb = StringBuilder()
        sb.append(AApplication.context.getString(R.string.tv_your_answer_symbol))

        // Tests the raw student answer rather than the mapped one, so null or empty gives the
        // no-answer text and no option lookup.
        if (TextUtils.isEmpty(questionData.stuAnswer)) {
            sb.append(AApplication.context.getString(R.string.no_answer))
        } else {
            if (questionData.typeName == "\u5224\u65ad\u9898") {
                selectList.add(QuestionSelectBean("", stuAnswer, 0))
            } else {
                //option
                val optionArray = questionData.option.split("&&")

                for (index in optionArray.indices) {
                    if (stuAnswer.contains(ConfigureConstant.ENGLISH_OPTION[index])) {
                        selectList.add(
                            QuestionSelectBean(
                                "${ConfigureConstant.ENGLISH_OPTION[index]}：",
                                optionArray[index],
                                0
                            )
                        )
                    }
                }
            }

            val selectString = selectList.joinToString(",") {
                "${it.selectMode}${it.selectTitle}"
            }

            sb.append(selectString)
        }

        return sb.toString()
    }

    /**
     * Presents one message. getAudioId first checks whether it names a predefined tip. In remote
     * mode the message is also played, and the call suspends until the clip stops. Otherwise only
     * a toast is shown.
     */
    private suspend fun showTips(msg: String) {
        val tipAudio = RemoteControlTipsAudioId.getAudioId(msg)
        if(mviQuestionListViewModel.remoteState.value.formRemote) {
            if (tipAudio != null) {
                StandToastUtil.showNewMsg(tipAudio.text)
                val source =
                    RemoteControlAudioSourceCache.getLocalAudio(tipAudio.id) ?: return
                // A cached file path is preferred, and the cached URL is used only when no path
                // exists and it is a valid URL.
                if (source.path.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        playAudio(source.path)
                    }
                } else if (source.url.isUrl()) {
                    withContext(Dispatchers.Main) {
                        playAudio(source.url)
                    }
                }

            } else {
                // Non-tip messages that are URLs are played directly with no toast. Plain text is
                // shown and then converted to speech.
                if (msg.isUrl()) {
                    withContext(Dispatchers.Main) {
                        playAudio(msg)
                    }
                } else {
                    StandToastUtil.showNewMsg(msg)
                    // A synchronous text-to-speech request. Audio plays only when errorMsg is
                    // empty, so on failure the toast is all that remains.
                    val resultAudio = mviCheckParsingQuestionRepo.requestTextToAudioSync(msg)
                    if(resultAudio.errorMsg.isEmpty()) {
                        withContext(Dispatchers.Main) {
                            playAudio(resultAudio.url)
                        }
                    }
                }
            }
        } else {
            // Outside remote mode nothing is played. Tips show their text, and URLs are not shown
            // at all.
            if (tipAudio != null) {
                StandToastUtil.showNewMsg(tipAudio.text)
            } else {
                if (!msg.isUrl()) {
                    StandToastUtil.showNewMsg(msg)
                }
            }
        }
    }

    /**
     * Starts playback and suspends until the player reports onStop, which is what lets the
     * showTips calls in sequence play one after another.
     */
    suspend fun playAudio(url: String): Boolean = suspendCancellableCoroutine { continuation ->
        PlayManager.getInstance(AApplication.context)
            .dispatchByUrl(url, object : PlayManager.PlayUrlStatusCallback {
                override fun onStop() {
                    // tryResume returns null once the continuation is already resumed or
                    // cancelled, so an extra onStop does not resume it twice.
                    continuation.tryResume(true)?.let { continuation.completeResume(it) }
                }
            })
    }

}
