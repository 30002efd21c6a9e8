/*
 * Holds the state and one-shot events of a question list screen that loads questions, lets the
 * user select them and starts answering on the phone or on a box. The view sends intents to
 * handleUIIntent, which launches a coroutine per intent; most update the StateFlows, and
 * navigation or dialogs go out through the uiEffect channel. The screen's own data (taskId,
 * classHourId, type, selected student) lives in _intentState and is filled by other code before
 * RetryIntent is sent. Error and warning messages go through showTips, which also plays audio when
 * the screen was opened from a remote control.
 */
package com.xa.heard.mvi.questionlist

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.mvi.answeredquestion.TextToAudioResult
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListIntentState
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListRemoteControlState
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListState
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListUIEffect
import com.xa.heard.mvi.questionlist.mvi.MviQuestionListUIIntent
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId
import com.xa.heard.utils.remotecontrol.engine.isUrl
import com.xa.heard.utils.remotecontrol.source.AudioSource
import com.xa.heard.utils.remotecontrol.source.RemoteControlAudioSourceCache
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse
import com.xa.heard.utils.rxjava.response.study.convertToQuestionData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Several intents re-enter handleUIIntent, so one intent can start a follow-up intent in a
 * separate coroutine; the two coroutines are not joined or ordered.
 */
class MviQuestionListViewModel : ViewModel() {
    //数据处理
    internal val mviQuestionListRepo: MviQuestionListRepo by lazy {
        // Created on first use, with the application context rather than an Activity context.
        MviQuestionListRepo(AApplication.getContext())
    }

    /********************* 界面状态state **********************/
    //全局状态
    internal val _intentState = MutableStateFlow(MviQuestionListIntentState())
    /**
     * Read-only view for the UI; writes go through _intentState, which other code in this package
     * can reach because it is internal.
     */
    val intentState: StateFlow<MviQuestionListIntentState> = _intentState

    //遥控器状态(是否遥控器进入)
    internal val _remoteState = MutableStateFlow(MviQuestionListRemoteControlState())
    /**
     * Its formRemote flag switches showTips to audio playback and makes a successful RetryIntent
     * go straight to answering on the phone.
     */
    val remoteState: StateFlow<MviQuestionListRemoteControlState> = _remoteState

    //Loading 彈窗顯示狀態
    private val _loadingState = MutableStateFlow<Boolean>(false)
    val loadingState: StateFlow<Boolean> = _loadingState

    //题目数据的status
    internal val _questionListState = MutableStateFlow(MviQuestionListState())
    val questionListState: StateFlow<MviQuestionListState> = _questionListState

    //显示删除提示弹窗
    private val _deleteTipsState = MutableStateFlow<Boolean>(false)
    val deleteTipsState: StateFlow<Boolean> = _deleteTipsState

    //显示选择小孩的弹窗
    private val _chooseKidState = MutableStateFlow<Boolean>(false)
    val chooseKidState: StateFlow<Boolean> = _chooseKidState

    //跳转添加小孩的提示
    private val _jumpToAddKidState = MutableStateFlow<Boolean>(false)
    val jumpToAddKidState: StateFlow<Boolean> = _jumpToAddKidState

    /********************* 界面事件effect **********************/
    internal val _uiEffect = Channel<MviQuestionListUIEffect>()
    /**
     * Channel() has no buffer, so each send suspends until a collector takes the effect, and
     * receiveAsFlow hands each effect to only one collector.
     */
    val uiEffect: Flow<MviQuestionListUIEffect> = _uiEffect.receiveAsFlow()

    /**
     * Every branch works in its own coroutine in viewModelScope, so calling this never blocks the
     * caller, and the work is cancelled when the ViewModel is cleared.
     */
    fun handleUIIntent(uiIntent: MviQuestionListUIIntent) {
        when (uiIntent) {
            //攢進來的数据
            is MviQuestionListUIIntent.LoadRemoteIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    // Runs the load on the IO dispatcher because the handler calls into the
                    // repository.
                    handleLoadRemoteIntent(uiIntent)
                }
            }
            //返回
            is MviQuestionListUIIntent.BackIntent -> {
                viewModelScope.launch() {
                    _uiEffect.send(MviQuestionListUIEffect.BackEffect)
                }
            }
            //重试
            is MviQuestionListUIIntent.RetryIntent -> {
                // Reloads the questions. When a task exists they are fetched by task and resource
                // ids; otherwise they are fetched by class hour and type. Loading is shown for the
                // whole call and is turned off on every exit path.
                viewModelScope.launch(Dispatchers.IO) {
                    _loadingState.update {
                        true
                    }
                    //查询题目
                    val list = if (intentState.value.taskId != 0L) {
                        // The response is kept as a nullable value, so a null response counts as a
                        // failure and falls into the else branch.
                        var questionInfo =
                            mviQuestionListRepo.searchQuestionIdsData(intentState.value.taskId.toString(), intentState.value.taskResIds)

                        if (questionInfo?.ret == true) {
                            val firstData = questionInfo?.data?.firstOrNull()
                            // Copies display fields from the first item only. tagName keeps the
                            // last comma-separated part, so "a,b,c" becomes "c". A null first item
                            // leaves every field as "".
                            _intentState.update {
                                intentState.value.copy(
                                    listenPracticeType = firstData?.listenPracticeType?.toString() ?: "",
                                    classHour = firstData?.classHour?.toString() ?: "",
                                    tagName = firstData?.tagName?.split(",")?.last()?.toString() ?: "",
                                )
                            }
                            // Converts each response item to the QuestionData type that the list
                            // state holds. Null data gives an empty list.
                            questionInfo?.data?.map { data ->
                                data.convertToQuestionData()
                            } ?: emptyList()
                        } else {
                            // Only this error code also opens the delete-tips dialog, through a
                            // nested intent. Every other failure just shows its message, or the
                            // fallback text.
                            if (questionInfo?.err_code == "4040001") {
                                showTips(questionInfo?.err_code ?: "")
                                //显示重做删除提示弹窗
                                handleUIIntent(MviQuestionListUIIntent.OpenDeleteTipsDialogIntent(true))
                            } else {
                                //错误提示
                                showTips(questionInfo?.err_msg ?: "未知错误")
                            }

                            //错误状态
                            _questionListState.update {
                                questionListState.value.copy(
                                    list = emptyList(),
                                    errorCode = questionInfo?.err_code ?: "",
                                    reason = questionInfo?.err_msg ?: "未知错误"
                                )
                            }
                            //关闭loading
                            _loadingState.update {
                                false
                            }
                            // Leaves before the success update, so the error state built above is
                            // not overwritten with an empty error code.
                            return@launch
                        }
                    } else {
                        val questionInfo =
                            mviQuestionListRepo.searchQuestionByClassHourIdAndType(intentState.value.classHourId, intentState.value.type)
                        if (questionInfo?.ret == true) {
                            questionInfo?.data?.question ?: emptyList()
                        } else {
                            //错误提示
                            showTips(questionInfo?.err_msg ?: "未知错误")
                            //错误状态
                            _questionListState.update {
                                questionListState.value.copy(
                                    list = emptyList(),
                                    errorCode = questionInfo?.err_code ?: "",
                                    reason = questionInfo?.err_msg ?: "未知错误"
                                )
                            }
                            //关闭loading
                            _loadingState.update {
                                false
                            }
                            return@launch
                        }
                    }
                    // Success clears any earlier errorCode and reason, so the UI leaves its error
                    // view.
                    _questionListState.update {
                        questionListState.value.copy(
                            list = list,
                            errorCode = "",
                            reason = ""
                        )
                    }
                    //关闭loading
                    _loadingState.update {
                        false
                    }
                    //如果从遥控器进入则直接播放去答题页面
                    if (remoteState.value.formRemote) {
                        // Runs after loading is turned off and the list is published, so the
                        // phone-answer intent finds the new list when it checks the selection.
                        handleUIIntent(MviQuestionListUIIntent.StartQuestionForPhoneIntent)
                    }
                }
            }
            //删除弹窗
            is MviQuestionListUIIntent.OpenDeleteTipsDialogIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    _deleteTipsState.update {
                        uiIntent.show
                    }
                }
            }
            //选择/取消全选
            is MviQuestionListUIIntent.ToggleSelectAllQuestionIntent -> {
                // Builds a new list of copies instead of changing items in place. The new list
                // makes the StateFlow emit, because its contents differ from the old value.
                viewModelScope.launch(Dispatchers.IO) {
                    _loadingState.update {
                        true
                    }
                    var selectList = mutableListOf<SelectQuestionByClassHourIdAndTypeResponse.QuestionData>()
                    //全选
                    if (uiIntent.position == Int.MAX_VALUE) {
                        //取消全选
                        if (questionListState.value.list.filter { it.isSelect }.size == questionListState.value.list.size) {
                            // Int.MAX_VALUE means select or clear all. If every item is already
                            // selected, all are cleared; otherwise all are selected. An empty list
                            // counts as all selected (0 == 0) and gives an empty list. Example: 3
                            // items with 2 selected become 3 selected.
                            questionListState.value.list.forEach {
                                selectList.add(it.copy(isSelect = false))
                            }
                        } //全选
                        else {
                            questionListState.value.list.forEach {
                                selectList.add(it.copy(isSelect = true))
                            }
                        }
                    }
                    //或者根据position选中
                    else {
                        // Flips only the item at that index and copies the rest unchanged. An
                        // index outside the list changes nothing.
                        questionListState.value.list.forEachIndexed { index, it ->
                            //选中
                            if (index == uiIntent.position) {
                                selectList.add(it.copy(isSelect = !it.isSelect))
                            } //还原
                            else {
                                selectList.add(it.copy())
                            }
                        }
                    }

                    _loadingState.update {
                        false
                    }
                    Log.d("驱动", "uiIntent.position:${uiIntent.position}")
                    //更新题目选中状态
                    _questionListState.update {
                        // Loading is set true and false within one coroutine with no suspension
                        // between, so the loading dialog may never show for this step.
                        questionListState.value.copy(list = selectList)
                    }
                }
            }
            //立即听力任务创建
            is MviQuestionListUIIntent.CreateListenTaskIntent -> {
                // For every type except "3", all questions are treated as selected. Only type "3"
                // uses the user's own choice.
                viewModelScope.launch(Dispatchers.IO) {
                    //其他题型默认所有题目都是选中的
                    if (intentState.value.type != "3") {
                        questionListState.value.list.forEach {
                            // Changes the items inside the current list in place. On its own this
                            // would not make the StateFlow emit, because the state value would
                            // still equal the old one.
                            it.isSelect = true
                        }
                    }

                    //触发刷新
                    _questionListState.update {
                        // A new refreshTime makes the state differ from the old value, so
                        // collectors get the in-place selection changes.
                        questionListState.value.copy(
                            refreshTime = System.currentTimeMillis(),
                        )
                    }

                    //拿到选中的题目
                    var selectList = questionListState.value.list.filter { it.isSelect }

                    //未选择题目则不继续执行
                    if (selectList.size == 0) {
                        // Stops before any effect is sent when no question is selected, so the
                        // view never gets an empty task.
                        showTips(AApplication.getContext().getString(R.string.please_select_question))
                        return@launch
                    }

                    // Passes the screen data and the count of selected questions. The two joined
                    // strings are built from the items' toString output.
                    _uiEffect.send(
                        MviQuestionListUIEffect.StartCreateListenTaskEffect(
                            intentState.value.questionTopicTitle,
                            intentState.value.type,
                            intentState.value.classHourId,
                            selectList.joinToString(",") { it.toString() },
                            selectList.joinToString(",") { it.toString() },
                            selectList.size,
                            intentState.value.isSchool,
                        )
                    )
                }
            }
            //听力去答题页面盒子手机
            is MviQuestionListUIIntent.StartQuestionForBoxIntent -> {
                // Clears answers, then either creates a task first (taskId 0L) or checks that the
                // student is bound to a box and that at least one question is selected before
                // opening the box answer screen.
                viewModelScope.launch(Dispatchers.IO) {
                    //清空答案重新答题
                    questionListState.value.list.forEach {
                        // Clears the answers in place. The copy below only sets resetAnswer, so
                        // the list reference stays the same.
                        it.stuAnswer = ""
                    }

                    _questionListState.update {
                        questionListState.value.copy(
                            resetAnswer = true,
                        )
                    }

                    //在听力那里先创建任务，任务id为0则先创建任务
                    if (intentState.value.taskId == 0L) {
                        // Hands off to the create-task branch, which runs in its own coroutine.
                        // This branch then ends without opening the answer screen.
                        handleUIIntent(MviQuestionListUIIntent.CreateListenTaskIntent)
                    } else {
                        //判断孩子是否绑定盒子
                        val selectedStudent = intentState.value.selectedStudent
                        // A null selected student also counts as not bound, because isNullOrEmpty
                        // is true on a null deviceId.
                        if (selectedStudent?.deviceId.isNullOrEmpty()) {
                            //未绑定盒子提示
                            showTips(AApplication.getContext().getString(R.string.the_children_no_binded_box))
                            return@launch
                        }

                        //其他题型默认所有题目都是选中的
                        if (intentState.value.type != "3") {
                            questionListState.value.list.forEach {
                                it.isSelect = true
                            }
                        }

                        //触发更新
                        _questionListState.update {
                            questionListState.value.copy(
                                refreshTime = System.currentTimeMillis(),
                            )
                        }

                        // Counts the items whose isSelect is true. Zero means nothing is selected.
                        var unSelectedTheNumber = 0
                        questionListState.value.list.forEach {
                            if (it.isSelect) {
                                unSelectedTheNumber++
                            }
                        }

                        if (unSelectedTheNumber == 0) {
                            //未选择题目提示
                            showTips(AApplication.getContext().getString(R.string.please_select_question))
                            return@launch
                        }

                        //充许答题
                        _uiEffect.send(MviQuestionListUIEffect.StartQuestionForBoxActivityEffect)
                    }


                }
            }
            //听力去答题页面本人手机
            is MviQuestionListUIIntent.StartQuestionForPhoneIntent -> {
                // Same flow as the box branch, except that taskId 0L opens the choose-kid dialog
                // instead of creating a task, and no box binding is checked.
                viewModelScope.launch(Dispatchers.IO) {
                    //清空答案重新答题
                    questionListState.value.list.forEach {
                        it.stuAnswer = ""
                    }
                    _questionListState.update {
                        questionListState.value.copy(
                            resetAnswer = true,
                        )
                    }
                    //任务id为0则先选择小孩
                    if (intentState.value.taskId == 0L) {
                        // Only opens the dialog. Answering continues later through
                        // ChooseKidIntent, once a child is chosen.
                        handleUIIntent(MviQuestionListUIIntent.OpenChooseKidDialogIntent(true))
                    } else {
                        //其他题型默认所有题目都是选中的
                        if (intentState.value.type != "3") {
                            questionListState.value.list.forEach {
                                it.isSelect = true
                            }
                        }

                        //触发更新
                        _questionListState.update {
                            questionListState.value.copy(
                                refreshTime = System.currentTimeMillis(),
                            )
                        }
                        //拿到选中的题目
                        var unSelectedTheNumber = 0
                        questionListState.value.list.forEach {
                            if (it.isSelect) {
                                unSelectedTheNumber++
                            }
                        }

                        if (unSelectedTheNumber == 0) {
                            //未选择题目提示
                            showTips(AApplication.getContext().getString(R.string.please_select_question))
                            return@launch
                        }

                        //拉起去答题页面
                        _uiEffect.send(MviQuestionListUIEffect.StartQuestionForPhoneActivityEffect)
                    }
                }
            }
            //选择小孩弹窗
            is MviQuestionListUIIntent.OpenChooseKidDialogIntent -> {
                // The dialog flags simply follow the intent's show value, so the same intent type
                // both opens and closes them.
                viewModelScope.launch(Dispatchers.IO) {
                    _chooseKidState.update {
                        uiIntent.show
                    }
                }
            }

            //去添加小孩
            is MviQuestionListUIIntent.OpenJumpToAddKidIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    _jumpToAddKidState.update {
                        uiIntent.show
                    }
                }
            }
            //进入添加宝贝界面
            is MviQuestionListUIIntent.AddKidIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    _uiEffect.send(MviQuestionListUIEffect.StartAddKidStartEffect)
                }
            }
            //选择小孩
            is MviQuestionListUIIntent.ChooseKidIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    handleChooseKidIntent(uiIntent)
                }
            }
            //更新题组
            is MviQuestionListUIIntent.MviResetQuestionListIntent -> {
                // Builds new copies with selection and answers cleared and resets refreshTime to
                // 0L. Unlike the in-place edits elsewhere, this emits because the list contents
                // change.
                viewModelScope.launch(Dispatchers.IO) {
                    _questionListState.update {
                        questionListState.value.copy(
                            list = questionListState.value.list.map { data -> data.copy(isSelect = false,stuAnswer = "") },
                            resetAnswer = true,
                            refreshTime = 0L,
                        )
                    }
                }
            }
            //重置答题
            is MviQuestionListUIIntent.ReAnswerQuestionIntent -> {
                // Like the reset above, but it keeps each item's selection and clears only the
                // answers.
                viewModelScope.launch(Dispatchers.IO) {
                    _questionListState.update {
                        questionListState.value.copy(
                            list = questionListState.value.list.map { data -> data.copy(stuAnswer = "") },
                            resetAnswer = true,
                            refreshTime = 0L,
                        )
                    }
                }
            }
        }
    }

    //提示文字，遥控器进入时同时播放提示语音
    internal suspend fun showTips(text: String) {
        // Checks for a known tips audio entry for the text first. Remote entry plays audio,
        // falling back from the mapped clip to the text as a URL and then to text-to-speech.
        // Normal entry only shows a toast. It suspends until playback ends, so callers such as
        // RetryIntent update state only after the audio finishes.
        val audioId = RemoteControlTipsAudioId.getAudioId(text)
        if (remoteState.value.formRemote) {
            if (audioId != null) {
                StandToastUtil.showNewMsg(audioId.text)
                // With no cached source the toast has been shown but nothing plays. The early
                // return also skips the text-to-speech fallback below.
                val source: AudioSource = RemoteControlAudioSourceCache.getLocalAudio(audioId.id) ?: return
                // Prefers the local file path, and uses the remote URL only when the path is empty
                // and the URL passes isUrl.
                if (source.path.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        // playAudio is called on Main and suspends until PlayStopCallback resumes
                        // its continuation, so this line waits for playback to end.
                        playAudio(source.path)
                    }
                } else if (source.url.isUrl()) {
                    withContext(Dispatchers.Main) {
                        playAudio(source.url)
                    }
                }
                return
            }
            // Text that is itself a URL is played as audio and is never shown as a toast.
            if (text.isUrl()) {
                withContext(Dispatchers.Main) {
                    playAudio(text)
                }
                return
            }
            StandToastUtil.showNewMsg(text)
            //文字转语音后播放
            val result: TextToAudioResult = mviQuestionListRepo.requestTextToAudioSync(text)
            if (result.errorMsg.isEmpty()) {
                withContext(Dispatchers.Main) {
                    playAudio(result.url)
                }
            }
            return
        }
        // Without remote entry a mapped id shows its own text rather than the text passed in.
        if (audioId != null) {
            StandToastUtil.showNewMsg(audioId.text)
            return
        }
        // A URL passed here without remote entry is silently dropped, because it has no readable
        // text to show.
        if (!text.isUrl()) {
            StandToastUtil.showNewMsg(text)
        }
    }

    //播放音频，播放结束后返回结果
    suspend fun playAudio(url: String): Boolean = suspendCancellableCoroutine { continuation ->
        PlayManager.getInstance(AApplication.getContext())
            .dispatchByUrl(url, PlayStopCallback(continuation))
    }
}
