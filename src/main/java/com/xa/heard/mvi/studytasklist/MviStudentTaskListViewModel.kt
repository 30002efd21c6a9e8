/*
 * Runs the student task list screen as an MVI view model. UI intents enter handleUIIntent, and
 * each one launches a coroutine that calls the repository. The results go into separate state
 * flows for the kid, the in-progress list, the finished list, loading, the play mode, the remote
 * mode and the remote-control cursor, and the tab state's visible list is then rebuilt from the
 * list for the current tab. One-shot navigation goes out through a channel. When
 * remoteControlState.fromControl is true, the visible list drops activity tasks and is sorted by
 * task id. A cursor (currentTaskPosition) marks the selected task, and showTips plays preset or
 * synthesized audio as well as toasting. LoadRemoteControlIntent usually starts the flow: it loads
 * the students, picks the stored child and chains into SelectKidIntent, which fills both lists.
 */
package com.xa.heard.mvi.studytasklist

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.NetworkUtils
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.mvi.studytasklist.mvi.MviSelectRemoteModeState
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListConductState
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListFinishRemoteControlState
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListFinishState
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListKidState
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListModeState
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListState
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListUIEffect
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListUIIntent
import com.xa.heard.mvi.studytasklist.mvi.StudentTaskListLoading
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.player.PlayManager
import com.xa.heard.utils.remotecontrol.engine.RemoteControlCache
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent
import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface
import com.xa.heard.utils.remotecontrol.engine.RemoteControlTipsAudioId
import com.xa.heard.utils.remotecontrol.engine.RemoteControlType
import com.xa.heard.utils.remotecontrol.engine.impl.zennetra.ZenneTraKeyValue
import com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox.RcuTreZorBoxKeyValue
import com.xa.heard.utils.remotecontrol.engine.isUrl
import com.xa.heard.utils.remotecontrol.source.RemoteControlAudioSourceCache
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import com.xa.heard.utils.shared.task.StudyTaskShared
import java.util.TreeMap
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import org.greenrobot.eventbus.EventBus

/**
 * Each mutable flow is private or internal and has a read-only StateFlow twin for the view. Every
 * intent branch runs on viewModelScope, so any unfinished work is cancelled when the view model is
 * cleared.
 */
class MviStudentTaskListViewModel : ViewModel() {
    /**
     * Built lazily on first access, so no repository exists until the first intent needs network
     * or speech work.
     */
    internal val studentTaskListRepo by lazy {
        MviStudentTaskListRepo(AApplication.context)
    }

    //一级状态，基础状态
    private val _tabState = MutableStateFlow(
        MviStudentTaskListState()
    )


    val tabState: StateFlow<MviStudentTaskListState> = _tabState

    //二级状态,儿童
    internal val _kidState = MutableStateFlow(MviStudentTaskListKidState())
    val kidState: StateFlow<MviStudentTaskListKidState> = _kidState

    //二级状态,进行中的任务
    private val _conductState = MutableStateFlow(MviStudentTaskListConductState())
    val conductState: StateFlow<MviStudentTaskListConductState> = _conductState

    //二级状态,已完成的任务
    private val _finishState = MutableStateFlow(MviStudentTaskListFinishState())
    val finishState: StateFlow<MviStudentTaskListFinishState> = _finishState

    //二级状态,loading
    internal val _loadingState = MutableStateFlow(false)
    val loadingState: StateFlow<Boolean> = _loadingState

    //二级状态,任务模式切换
    internal val _modeState = MutableStateFlow(MviStudentTaskListModeState())
    val modeState: StateFlow<MviStudentTaskListModeState> = _modeState

    //二级状态,选择远程控制加载模式
    internal val _selectRemoteModeState = MutableStateFlow(MviSelectRemoteModeState())
    val selectRemoteModeState: StateFlow<MviSelectRemoteModeState> = _selectRemoteModeState


    //拓展状态 - 远程控制 - 结束
    private val _remoteControlState = MutableStateFlow(MviStudentTaskListFinishRemoteControlState())
    val remoteControlState: StateFlow<MviStudentTaskListFinishRemoteControlState> = _remoteControlState

    //副作用
    internal val _uiEffect = Channel<MviStudentTaskListUIEffect>()
    val uiEffect: Flow<MviStudentTaskListUIEffect> = _uiEffect.receiveAsFlow()

    /**
     * Does not suspend. Each branch launches its own coroutine, so intents can overlap and
     * interleave their state updates. Intents re-dispatched from inside a branch, such as
     * BackIntent, SelectKidIntent, LoadMoreListIntent or RefreshListIntent, start new coroutines
     * rather than running inline.
     */
    fun handleUIIntent(uiIntent: MviStudentTaskListUIIntent) {
        when (uiIntent) {

            is MviStudentTaskListUIIntent.LoadMoreListIntent -> {
                // Marks the visible list as LoadingMore first, so the footer shows before the
                // child check or request runs.
                viewModelScope.launch(Dispatchers.IO) {
                    _tabState.update {
                        it.copy(
                            listLoading = StudentTaskListLoading.LoadingMore
                        )
                    }

                    // A stored child id of 0 means no child is chosen. In that case both lists are
                    // wiped to an empty first page and the screen is asked to close.
                    val childId = StudyTaskShared.getCurrentStudyTaskChildId()
                    if (childId == 0L) {
                        showTips("暂无孩子")
                        // BackIntent only launches the effect send, so this coroutine carries on
                        // and clears the lists before it returns.
                        handleUIIntent(MviStudentTaskListUIIntent.BackIntent)

                        _conductState.update {
                            it.copy(
                                listLoading = StudentTaskListLoading.RefreshNoMore,
                                conductList = emptyList<SearchTaskListForStudentResult.TaskListData>(),
                                total = 0,
                                start = 0,
                                limit = 10
                            )
                        }

                        _finishState.update {
                            it.copy(
                                listLoading = StudentTaskListLoading.RefreshNoMore,
                                finishList = emptyList<SearchTaskListForStudentResult.TaskListData>(),
                                total = 0,
                                start = 0,
                                limit = 10
                            )
                        }

                        //刷新tabState列表
                        if (tabState.value!!.tabPosition == 0) {
                            // The lists were just emptied, so this rebuild always produces an
                            // empty visible list with RefreshNoMore.
                            val sortWithData =
                                if (remoteControlState.value!!.fromControl)
                                    conductState.value!!.conductList.filter { !it.taskInfo.isActivity() }
                                else
                                    conductState.value!!.conductList
                            _tabState.update {
                                it.copy(
                                    listLoading = conductState.value!!.listLoading,
                                    showTaskList = sortWithData
                                )
                            }
                        } else {
                            val sortWithData =
                                if (remoteControlState.value!!.fromControl)
                                    finishState.value!!.finishList.filter { !it.taskInfo.isActivity() }
                                else
                                    finishState.value!!.finishList
                            _tabState.update {
                                it.copy(
                                    listLoading = finishState.value!!.listLoading,
                                    showTaskList = sortRemote(sortWithData)
                                )
                            }
                        }
                        return@launch
                    } else {
                        // Announces that more tasks are being loaded. In remote mode showTips
                        // waits for that audio to finish, so the request starts only afterwards.
                        showTips(RemoteControlTipsAudioId.LOAD_MORE.id)
                    }

                    // tabPosition 0 maps to server status 1 (in progress). Any other tab maps to
                    // status 2 (finished).
                    if (tabState.value!!.tabPosition != 0) {
                        //processing 1 / finish 2

                        val searchChildrenTaskList = studentTaskListRepo.searchChildrenTaskList(
                            status = 2,
                            stuId = childId,
                            start = finishState.value!!.start,
                            end = finishState.value!!.start + conductState.value!!.limit
                        )

                        // A null response and a response with ret false both give an error tip.
                        // Either way, data falls back to an empty list below, so the state still
                        // updates.
                        if (searchChildrenTaskList == null) {
                            showTips("未知错误")
                        } else {
                            if (!searchChildrenTaskList.ret) {
                                val err_msg = searchChildrenTaskList.err_msg ?: "未知错误"
                                showTips(err_msg)
                            }
                        }
                        val tasks = searchChildrenTaskList?.data ?: emptyList()
                        // The new page is appended to what is already loaded. For example, 10 held
                        // plus 4 returned gives 14 tasks.
                        val taskList = finishState.value!!.finishList + tasks
                        // start and total become the new size, which is 14 in that example. The
                        // next load-more then asks from offset 14. An empty page sets LoadNoMore,
                        // and the view can use that to stop paging.
                        _finishState.update {
                            it.copy(
                                listLoading = if (tasks.isEmpty()) StudentTaskListLoading.LoadNoMore else StudentTaskListLoading.None,
                                finishList = taskList,
                                total = taskList.size,
                                limit = it.limit,
                                start = taskList.size
                            )
                        }

                        //刷新tabState列表
                        val sortWithData =
                            if (remoteControlState.value!!.fromControl)
                                // Reads finishState after the update above, so the rebuilt list
                                // includes the appended page.
                                finishState.value!!.finishList.filter { !it.taskInfo.isActivity() }
                            else
                                finishState.value!!.finishList

                        _tabState.update {
                            it.copy(
                                listLoading = finishState.value!!.listLoading,
                                showTaskList = sortRemote(sortWithData)
                            )
                        }

                        // When nothing new arrived, the no-more tip is played and the announcement
                        // is skipped.
                        if (tasks.isEmpty()) {
                            showTips(RemoteControlTipsAudioId.NO_MORE_TASK.id)
                            return@launch
                        }

                        // The count can be 0 even after a non-empty page, because in remote mode
                        // the activity tasks are filtered out.
                        val shownCount = tabState.value!!.showTaskList.size
                        if (shownCount == 0) {
                            showTips(RemoteControlTipsAudioId.NO_TASK_OTHER.id)
                            return@launch
                        }
                        // Clamps the cursor into 0..shownCount-1. For example, cursor 12 with 11
                        // shown becomes 10. The check above matters because coerceIn(0, -1) throws
                        // on an empty range.
                        _remoteControlState.update {
                            it.copy(
                                currentTaskPosition = it.currentTaskPosition.coerceIn(0, shownCount - 1)
                            )
                        }

                        // The cursor is now a valid index, so the task it marks is the one
                        // described in the announcement.
                        val data = tabState.value!!.showTaskList[remoteControlState.value!!.currentTaskPosition]

                        //播报

                        val child = kidState.value!!.kid!!
                        var text = ""
                        // The summary gives a load-complete phrase, the child's name with the
                        // visible task count, who assigned the current task (the teacher's name if
                        // present, otherwise the parent phrase), the type text, the task name and
                        // the resource count.
                        text += "任务加载完成"

                        text += child.content + "同学共计有" + tabState.value!!.showTaskList.size + "个任务,"

                        text += "当前任务是" + (if (data.teacherName.isNotEmpty()) "${data.teacherName}老师" else "家长") +
                                "布置的" + (getTaskTypeStringID(
                            data.taskInfo.taskType, data.taskInfo.sourceType
                        )) + " " + data.taskInfo.taskName + ""

                        text += "共计" + data.taskInfo.resCount + "条内容"

                        // In this finished-tab branch the summary is sent in both modes. Outside
                        // remote mode showTips only toasts it.
                        showTips(text)

                    } else {
                        //processing 1 / finish 2
                        val searchChildrenTaskList = studentTaskListRepo.searchChildrenTaskList(
                            status = 1,
                            stuId = childId,
                            start = conductState.value!!.start,
                            end = conductState.value!!.start + conductState.value!!.limit
                        )

                        if (searchChildrenTaskList == null) {
                            showTips("未知错误")
                        } else {
                            if (!searchChildrenTaskList.ret) {
                                val err_msg = searchChildrenTaskList.err_msg ?: "未知错误"
                                showTips(err_msg)
                            }
                        }
                        val tasks = searchChildrenTaskList?.data ?: emptyList()
                        // Appends the new page to the tasks already held, the same way as the
                        // finished branch.
                        val taskList = conductState.value!!.conductList + tasks
                        _conductState.update {
                            it.copy(
                                listLoading = if (tasks.isEmpty()) StudentTaskListLoading.LoadNoMore else StudentTaskListLoading.None,
                                conductList = taskList,
                                total = taskList.size,
                                limit = it.limit,
                                start = taskList.size

                            )
                        }

                        //刷新tabState列表
                        val sortWithData =
                            if (remoteControlState.value!!.fromControl)
                                conductState.value!!.conductList.filter { !it.taskInfo.isActivity() }
                            else
                                conductState.value!!.conductList

                        _tabState.update {
                            it.copy(
                                listLoading = conductState.value!!.listLoading,
                                showTaskList = sortRemote(sortWithData)
                            )
                        }

                        // In the in-progress branch there is no summary. Only remote mode gets a
                        // no-more tip when the page came back empty.
                        if (remoteControlState.value!!.fromControl) {
                            if (tasks.isEmpty()) {
                                showTips(RemoteControlTipsAudioId.NO_MORE_TASK.id)
                                return@launch
                            }
                        }
                    }
                }
            }


            is MviStudentTaskListUIIntent.RefreshListIntent -> {
                // Refresh marks the list as Refreshing and then reloads only the first page of the
                // current tab.
                viewModelScope.launch(Dispatchers.IO) {
                    _tabState.update {
                        it.copy(
                            listLoading = StudentTaskListLoading.Refreshing
                        )
                    }
                    val childId = StudyTaskShared.getCurrentStudyTaskChildId()
                    // The no-child path matches load-more: clear both lists, close the screen and
                    // stop. Here both tab branches pass through sortRemote.
                    if (childId == 0L) {
                        showTips("暂无孩子")
                        handleUIIntent(MviStudentTaskListUIIntent.BackIntent)
                        _conductState.update {
                            it.copy(
                                listLoading = StudentTaskListLoading.RefreshNoMore,
                                conductList = emptyList<SearchTaskListForStudentResult.TaskListData>(),
                                total = 0,
                                start = 0,
                                limit = 10
                            )
                        }

                        _finishState.update {
                            it.copy(
                                listLoading = StudentTaskListLoading.RefreshNoMore,
                                finishList = emptyList<SearchTaskListForStudentResult.TaskListData>(),
                                total = 0,
                                start = 0,
                                limit = 10
                            )
                        }

                        //刷新tabState列表
                        if (tabState.value!!.tabPosition == 0) {
                            val sortWithData =
                                if (remoteControlState.value!!.fromControl)
                                    conductState.value!!.conductList.filter { !it.taskInfo.isActivity() }
                                else
                                    conductState.value!!.conductList
                            _tabState.update {
                                it.copy(
                                    listLoading = conductState.value!!.listLoading,
                                    showTaskList = sortRemote(sortWithData)
                                )
                            }
                        } else {
                            val sortWithData =
                                if (remoteControlState.value!!.fromControl)
                                    finishState.value!!.finishList.filter { !it.taskInfo.isActivity() }
                                else
                                    finishState.value!!.finishList
                            _tabState.update {
                                it.copy(
                                    listLoading = finishState.value!!.listLoading,
                                    showTaskList = sortRemote(sortWithData)
                                )
                            }
                        }
                        return@launch
                    } else {
                        // Announces the start of the refresh before the request. In remote mode
                        // showTips waits for this audio to end first.
                        showTips(RemoteControlTipsAudioId.START_REFRESH_TASK.id)
                    }

                    // Requests offsets 0 to limit, so whatever was loaded before is replaced
                    // rather than appended.
                    if (tabState.value!!.tabPosition != 0) {
                        //processing 1 / finish 2
                        val searchChildrenTaskList = studentTaskListRepo.searchChildrenTaskList(
                            status = 2,
                            stuId = childId,
                            start = 0,
                            end = 0 + conductState.value!!.limit
                        )
                        if (searchChildrenTaskList == null) {
                            showTips("未知错误")
                        } else {
                            if (!searchChildrenTaskList.ret) {
                                val err_msg = searchChildrenTaskList.err_msg ?: "未知错误"
                                showTips(err_msg)
                            }
                        }
                        // A failed response shows an error tip and produces an empty list.
                        val tasks = searchChildrenTaskList?.data ?: emptyList()

                        // start is set to the fresh page size. For example, 10 tasks gives start
                        // 10, so the next load-more asks for offsets 10 to 20. An empty page gives
                        // RefreshNoMore rather than LoadNoMore.
                        _finishState.update {
                            it.copy(
                                listLoading = if (tasks.isEmpty()) StudentTaskListLoading.RefreshNoMore else StudentTaskListLoading.None,
                                finishList = tasks,
                                total = tasks.size,
                                limit = it.limit,
                                start = tasks.size
                            )
                        }

                        //刷新tabState列表
                        val sortWithData =
                            if (remoteControlState.value!!.fromControl)
                                finishState.value!!.finishList.filter { !it.taskInfo.isActivity() }
                            else
                                finishState.value!!.finishList

                        _tabState.update {
                            it.copy(
                                listLoading = finishState.value!!.listLoading,
                                showTaskList = sortRemote(sortWithData)
                            )
                        }
                    } else {
                        //processing 1 / finish 2
                        val searchChildrenTaskList = studentTaskListRepo.searchChildrenTaskList(
                            status = 1,
                            stuId = childId,
                            start = 0,
                            end = 0 + conductState.value!!.limit
                        )

                        if (searchChildrenTaskList == null) {
                            showTips("未知错误")
                        } else {
                            if (!searchChildrenTaskList.ret) {
                                val err_msg = searchChildrenTaskList.err_msg ?: "未知错误"
                                showTips(err_msg)
                            }
                        }
                        val tasks = searchChildrenTaskList?.data ?: emptyList()

                        // Replaces conductList with the first page and resets start to its size.
                        _conductState.update {
                            it.copy(
                                listLoading = if (tasks.isEmpty()) StudentTaskListLoading.RefreshNoMore else StudentTaskListLoading.None,
                                conductList = tasks,
                                total = tasks.size,
                                limit = it.limit,
                                start = tasks.size
                            )
                        }

                        //刷新tabState列表
                        val sortWithData =
                            if (remoteControlState.value!!.fromControl)
                                conductState.value!!.conductList.filter { !it.taskInfo.isActivity() }
                            else
                                conductState.value!!.conductList

                        _tabState.update {
                            it.copy(
                                listLoading = conductState.value!!.listLoading,
                                showTaskList = sortRemote(sortWithData)
                            )
                        }
                    }

                    // Both branches meet here. An empty visible list gives the no-task tip and
                    // stops. Otherwise the refresh-finished tip plays before the summary.
                    if (tabState.value!!.showTaskList.isEmpty()) {
                        showTips(RemoteControlTipsAudioId.NO_TASK_OTHER.id)
                        return@launch
                    } else {
                        showTips(RemoteControlTipsAudioId.REFRESH_TASK_FINISH.id)
                    }

                    // The list is known to be non-empty here, so the clamp range is valid. The
                    // cursor keeps its old index when that index still fits.
                    val shownCount = tabState.value!!.showTaskList.size
                    _remoteControlState.update {
                        it.copy(
                            currentTaskPosition = it.currentTaskPosition.coerceIn(0, shownCount - 1)
                        )
                    }

                    val data = tabState.value!!.showTaskList[remoteControlState.value!!.currentTaskPosition]

                    //播报

                    val child = kidState.value!!.kid!!
                    var text = ""

                    // This summary matches load-more's but has no load-complete prefix. It gives
                    // the child, the count, the assigner, the type, the name and the resource
                    // count.
                    text += child.content + "同学共计有" + tabState.value!!.showTaskList.size + "个任务,"

                    text += "当前任务是" + (if (data.teacherName.isNotEmpty()) "${data.teacherName}老师" else "家长") + "布置的" + (getTaskTypeStringID(
                        data.taskInfo.taskType, data.taskInfo.sourceType
                    )) + " " + data.taskInfo.taskName + ""

                    text += "共计" + data.taskInfo.resCount + "条内容"
                    showTips(text)
                }
            }

            is MviStudentTaskListUIIntent.SelectingKidIntent -> {
                // Delegates the open or close of the kid picker to handleSelectingKidIntent on the
                // IO dispatcher.
                viewModelScope.launch(Dispatchers.IO) {
                    handleSelectingKidIntent(uiIntent)
                }
            }

            is MviStudentTaskListUIIntent.SelectKidIntent -> {
                // Launched without a dispatcher argument, so it runs on viewModelScope's default,
                // Dispatchers.Main.immediate.
                viewModelScope.launch {
                    // Closes the picker and records the new kid and position. The kid map is kept
                    // as it is.
                    _kidState.update {
                        it.copy(
                            selecting = false,
                            kidPosition = uiIntent.position,
                            kid = uiIntent.item,
                            kidList = it.kidList
                        )
                    }

                    //设置缓存
                    StudyTaskShared.setCurrentStudyTaskChildId(uiIntent.item.id)

                    // The loading flag covers both requests below and is cleared only after both
                    // return.
                    _loadingState.update {
                        true
                    }

                    // Both lists are fetched one after the other, each as the first page,
                    // whichever tab is showing. SwitchTabIntent can then change tabs without a
                    // request.
                    val conductResult = studentTaskListRepo.searchChildrenTaskList(
                        status = 1,
                        stuId = uiIntent.item.id,
                        start = 0,
                        end = 0 + conductState.value!!.limit
                    )

                    val finishResult = studentTaskListRepo.searchChildrenTaskList(
                        status = 2,
                        stuId = uiIntent.item.id,
                        start = 0,
                        end = 0 + conductState.value!!.limit
                    )
                    _loadingState.update {
                        false
                    }

                    //processing 1 / finish 2

                    if (tabState.value!!.tabPosition == 0) {
                        if (conductResult == null) {
                            showTips("未知错误")
                        } else {
                            if (!conductResult.ret) {
                                val err_msg = conductResult.err_msg ?: "未知错误"
                                showTips(err_msg)
                            }
                        }
                    } else {
                        if (finishResult == null) {
                            showTips("未知错误")
                        } else {
                            if (!finishResult.ret) {
                                val err_msg = finishResult.err_msg ?: "未知错误"
                                showTips(err_msg)
                            }
                        }
                    }
                    val conductTasks = conductResult?.data ?: emptyList()
                    // Passes five positional arguments to copy. Which fields they fill follows the
                    // constructor order of the state class, so reordering its properties changes
                    // what is written here.
                    _conductState.update {
                        it.copy(
                            if (conductTasks.isEmpty()) StudentTaskListLoading.RefreshNoMore else StudentTaskListLoading.None,
                            conductTasks,
                            10,
                            10,
                            conductTasks.size
                        )
                    }

                    val finishTasks = finishResult?.data ?: emptyList()
                    _finishState.update {
                        it.copy(
                            if (finishTasks.isEmpty()) StudentTaskListLoading.RefreshNoMore else StudentTaskListLoading.None,
                            finishTasks,
                            10,
                            10,
                            finishTasks.size
                        )
                    }
                    // Debug log of the tab state after both lists are stored.
                    Log.d("测试", "2:" + tabState.value)
                    //刷新tabState列表
                    if (tabState.value!!.tabPosition == 0) {

                        //刷新tabState列表
                        val sortWithData =
                            if (remoteControlState.value!!.fromControl)
                                conductState.value!!.conductList.filter { !it.taskInfo.isActivity() }
                            else
                                conductState.value!!.conductList

                        _tabState.update {
                            it.copy(
                                listLoading = conductState.value!!.listLoading,
                                showTaskList = sortRemote(sortWithData)
                            )
                        }
                    } else {

                        //刷新tabState列表
                        val sortWithData =
                            if (remoteControlState.value!!.fromControl)
                                finishState.value!!.finishList.filter { !it.taskInfo.isActivity() }
                            else
                                finishState.value!!.finishList

                        _tabState.update {
                            it.copy(
                                listLoading = finishState.value!!.listLoading,
                                showTaskList = sortRemote(sortWithData)
                            )
                        }
                    }

                    //如果是从初始化加载过来的
                    if (uiIntent.init) {

                        val taskCount = tabState.value!!.showTaskList.size
                        // The empty if body acts as a guard. The code continues only when the
                        // cursor is a valid index into the visible list.
                        if (remoteControlState.value!!.currentTaskPosition in 0 until taskCount) {
                        } else {
                            showTips(RemoteControlTipsAudioId.NO_TASK_OTHER.id)
                            return@launch
                        }

                        val data = tabState.value!!.showTaskList[remoteControlState.value!!.currentTaskPosition]

                        //播报

                        var text = ""

                        // This summary uses the name from the intent's item, not from kidState.
                        text += uiIntent.item.content + "同学共计有" + tabState.value!!.showTaskList.size + "个任务,"

                        text += "当前任务是" + (if (data.teacherName.isNotEmpty()) "${data.teacherName}老师" else "家长") +
                                "布置的" + (getTaskTypeStringID(
                            data.taskInfo.taskType, data.taskInfo.sourceType
                        )) + " " + data.taskInfo.taskName + ""

                        text += "共计" + data.taskInfo.resCount + "条内容"

                        showTips(text)

                    } else {
                        // A non-init selection stops here, after the lists have been stored.
                        return@launch
                    }

                    // In remote mode, while RemoteControlCache.taskFinishByRcu is below 10, an
                    // extra operation tip plays after the summary. showTips suspends until each
                    // clip ends, so the two clips do not overlap.
                    if (RemoteControlCache.taskFinishByRcu < 10 && remoteControlState.value!!.fromControl) {
                        Log.d("遥控器", "RemoteControlCache.taskFinishByRcu < 10")
                        showTips(RemoteControlTipsAudioId.TASK_OPERATION_TIP.id)
                    }
                }
            }

            is MviStudentTaskListUIIntent.SwitchTabIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    // Switching tabs uses the list already held for that tab and makes no request.
                    val tabList = if (uiIntent.position == 0) conductState.value!!.conductList else finishState.value!!.finishList
                    val sortWithData =
                        if (remoteControlState.value!!.fromControl)
                            tabList.filter { !it.taskInfo.isActivity() }
                        else
                            tabList
                    // The cursor returns to the first task whenever the tab changes, so it never
                    // points past the end of the shorter list.
                    _remoteControlState.update {
                        it.copy(
                            currentTaskPosition = 0
                        )
                    }
                    _tabState.update {
                        it.copy(
                            tabPosition = uiIntent.position,
                            showTaskList = sortRemote(sortWithData)
                        )
                    }
                }
            }

            is MviStudentTaskListUIIntent.LoadRemoteControlIntent -> {
                // Entry point of the screen. formRemote turns remote mode on or off and the cursor
                // starts at 0.
                viewModelScope.launch(Dispatchers.IO) {
                    _remoteControlState.update {
                        it.copy(
                            fromControl = uiIntent.formRemote,
                            currentTaskPosition = 0
                        )
                    }

                    // Remote mode always starts on the in-progress tab.
                    if (uiIntent.formRemote) {
                        _tabState.update {
                            it.copy(
                                tabPosition = 0
                            )
                        }
                    }

                    // The flag is raised before the student request. On success it is later
                    // cleared by SelectKidIntent, and on failure by the block at the end of this
                    // branch.
                    _loadingState.update {
                        true
                    }

                    val searchStuList = studentTaskListRepo.requestSearchStuList()

                    // Only a non-null response with ret true continues. Anything else falls
                    // through to the error tip.
                    if (searchStuList != null && searchStuList.ret) {
                        //固定排序
                        val transform = TreeMap<Long, FamilyUserResponse.StudentBean>()
                        searchStuList.data.sortedByDescending { it.id }.forEach {
                            transform[it.id] = it
                        }

                        val currentStudyTaskChildId =
                            StudyTaskShared.getCurrentStudyTaskChildId()

                        // The keys and values come from the same map, so an index into keys also
                        // picks the matching student in values.
                        val keys = transform.keys.toMutableList()

                        // Finds the stored child among the ids. If the stored id is absent, the
                        // first student is used. For example, with ids 3, 7 and 9, a stored id of
                        // 7 gives index 1, while a stored id of 5 or 0 gives index 0.
                        var index = if (keys.isNotEmpty()) keys.indexOf(currentStudyTaskChildId) else 0
                        if (index == -1) {
                            index = 0
                        }

                        //用之前查询的数据去启动
                        val item = transform.values.toList().getOrNull(index)

                        // Persists the chosen id and fills kidState with the whole map. It then
                        // chains SelectKidIntent with init true, which loads both lists and speaks
                        // the summary.
                        if (index >= 0 && item != null) {
                            StudyTaskShared.setCurrentStudyTaskChildId(item.id)
                            //重置状态成第一次加载
                            _kidState.update {
                                it.copy(
                                    selecting = false,
                                    kidPosition = index,
                                    kid = item,
                                    kidList = transform
                                )
                            }
                            Log.d("测试", "1:" + tabState.value)
                            handleUIIntent(
                                MviStudentTaskListUIIntent.SelectKidIntent(
                                    index,
                                    item,
                                    true
                                )
                            )
                            return@launch
                        }

                        // Reached when the request succeeded but held no students. The screen is
                        // asked to close.
                        showTips("暂无孩子")
                        handleUIIntent(MviStudentTaskListUIIntent.BackIntent)
                        return@launch
                    }

                    NetworkUtils.isAvailable()
                    // Shows the server's err_msg when there is one. A null response falls back to
                    // the network-error text.
                    showTips(searchStuList?.err_msg ?: "网络异常")

                    _loadingState.update {
                        false
                    }
                }
            }

            is MviStudentTaskListUIIntent.BackIntent -> {
                viewModelScope.launch {
                    // send suspends until the view collects the effect, which is why it runs
                    // inside a coroutine.
                    _uiEffect.send(MviStudentTaskListUIEffect.BackEffect)
                }
            }

            is MviStudentTaskListUIIntent.StartDateTaskListActivityIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    // Asks the view to open the date-based task list. The effect is delivered once
                    // through the channel.
                    _uiEffect.send(MviStudentTaskListUIEffect.StartDateTaskListActivityEffect)
                }
            }

            is MviStudentTaskListUIIntent.SettingTaskListIntent -> {
                viewModelScope.launch(Dispatchers.IO) {

                    // When show is true, loadTaskPlayMode loads the mode and opens the picker.
                    // When it is false, the picker closes and the current mode is kept, provided a
                    // child is stored.
                    when (uiIntent.show) {
                        true -> loadTaskPlayMode(uiIntent)

                        false -> {
                            val finalChildId =
                                StudyTaskShared.getCurrentStudyTaskChildId()
                            if (finalChildId == 0L) {
                                showTips("暂无孩子")
                                handleUIIntent(MviStudentTaskListUIIntent.BackIntent)
                                return@launch
                            }

                            _modeState.update {
                                it.copy(
                                    mode = it.mode,
                                    showing = false
                                )
                            }
                        }
                    }
                }
            }

            is MviStudentTaskListUIIntent.SettingModeTaskListIntent -> {
                // The local mode is set and the picker is closed before the request, so the new
                // mode shows at once. The state is left as set whatever the server replies, and a
                // failure only produces a tip.
                viewModelScope.launch(Dispatchers.IO) {

                    _modeState.update {
                        it.copy(
                            mode = uiIntent.mode,
                            showing = false
                        )
                    }

                    val currentStudyTaskChildId =
                        StudyTaskShared.getCurrentStudyTaskChildId()
                    if (currentStudyTaskChildId == 0L) {
                        showTips("暂无孩子")
                        handleUIIntent(MviStudentTaskListUIIntent.BackIntent)
                        return@launch
                    }

                    _loadingState.update {
                        true
                    }

                    val updateStudentTaskPlayMode = studentTaskListRepo.updateStudentTaskPlayMode(
                        currentStudyTaskChildId, uiIntent.mode
                    )

                    _loadingState.update {
                        false
                    }

                    // Success needs a non-null response with ret true and data.result exactly
                    // true. A null data counts as failure.
                    if (updateStudentTaskPlayMode == null || !updateStudentTaskPlayMode.ret || updateStudentTaskPlayMode.data?.result != true) {
                        // Uses the server's message when there is one, otherwise the generic error
                        // text.
                        val errMsg = updateStudentTaskPlayMode?.err_msg ?: "未知错误"
                        showTips(errMsg)
                    }
                }
            }

            is MviStudentTaskListUIIntent.SelectKidRemoteIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    // Acts only in remote mode. The new student is looked up by id in the supplied
                    // list, and an id that is not found falls back to position 0.
                    if (remoteControlState.value!!.fromControl) {
                        var selectedPos = uiIntent.list.indexOfFirst { it.id == uiIntent.newStu.id }

                        selectedPos = if (selectedPos >= 0) selectedPos else 0

                        val studentBean = uiIntent.list.getOrNull(selectedPos)

                        if (studentBean != null) {
                            // Chains to SelectKidIntent with init false, so the lists reload
                            // without a spoken summary.
                            handleUIIntent(
                                MviStudentTaskListUIIntent.SelectKidIntent(
                                    selectedPos,
                                    studentBean,
                                    false
                                )
                            )
                        }
                    }
                }
            }

            is MviStudentTaskListUIIntent.NextTaskIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    // The cursor intents do nothing unless the screen was opened in remote mode.
                    if (remoteControlState.value!!.fromControl) {
                    } else {
                        return@launch
                    }

                    // Moves forward only when a next task exists. For example, with 5 tasks,
                    // cursor 3 moves to 4 and is announced, while cursor 4 stays at 4 and triggers
                    // a load-more.
                    if (remoteControlState.value!!.currentTaskPosition + 1 < tabState.value!!.showTaskList.size) {
                        _remoteControlState.update {
                            it.copy(
                                currentTaskPosition = it.currentTaskPosition + 1
                            )
                        }

                        //播报
                        showTips(RemoteControlTipsAudioId.NEXT.id)

                        val data = tabState.value!!.showTaskList[remoteControlState.value!!.currentTaskPosition]

                        var text = ""

                        text += "当前任务是" + (if (data.teacherName.isNotEmpty()) "${data.teacherName}老师" else "家长") +
                                "布置的" + (getTaskTypeStringID(
                            data.taskInfo.taskType, data.taskInfo.sourceType
                        )) + " " + data.taskInfo.taskName + ""

                        text += "共计" + data.taskInfo.resCount + "条内容"

                        showTips(text)

                    } else {
                        // At the end of the list the cursor is pinned to the last index and more
                        // tasks are requested. Load-more then clamps the cursor again.
                        _remoteControlState.update {
                            it.copy(
                                currentTaskPosition = tabState.value!!.showTaskList.size - 1
                            )
                        }
                        handleUIIntent(MviStudentTaskListUIIntent.LoadMoreListIntent)

                        return@launch
                    }

                }
            }

            is MviStudentTaskListUIIntent.OkTaskIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    if (remoteControlState.value!!.fromControl) {
                    } else {
                        return@launch
                    }

                    // A short press starts the current task. A long press only repeats its
                    // description.
                    if (uiIntent.isShortPress) {
                        val taskCount = tabState.value!!.showTaskList.size

                        // The guard rejects any cursor outside the visible list before it is used
                        // as an index.
                        if (remoteControlState.value!!.currentTaskPosition in 0 until taskCount) {
                        } else {
                            showTips(RemoteControlTipsAudioId.NO_TASK_OTHER.id)
                            return@launch
                        }

                        val data = tabState.value!!.showTaskList[remoteControlState.value!!.currentTaskPosition]

                        // This is a when expression without an else, so a new RemoteControlType
                        // will not compile until it gets a branch here.
                        val keyValue: RemoteControlKeyValueInterface = when (RemoteControlCache.currentUseRemoteControl) {
                            RemoteControlType.RcuTreZorBox -> RcuTreZorBoxKeyValue.TaskKeyValue(isShortPress = true)
                            RemoteControlType.ZenneTra -> ZenneTraKeyValue.TaskKeyValue(isShortPress = true)
                        }
                        // Hands the start request to EventBus subscribers, together with the key
                        // value for the active remote and the chosen task.
                        EventBus.getDefault().post(
                            RemoteControlEvent.RemoteControlStartTaskReplyEvent(
                                keyValue, data
                            )
                        )
                    } else {
                        val taskCount = tabState.value!!.showTaskList.size

                        // The long-press path gives the NO_TASK tip, while the short press gives
                        // NO_TASK_OTHER.
                        if (remoteControlState.value!!.currentTaskPosition in 0 until taskCount) {
                        } else {
                            showTips(RemoteControlTipsAudioId.NO_TASK.id)
                            return@launch

                        }

                        val data = tabState.value!!.showTaskList[remoteControlState.value!!.currentTaskPosition]

                        // Repeats the current task's description, with the same wording as the
                        // next and previous intents.
                        var text = ""

                        text += "当前任务是" + (if (data.teacherName.isNotEmpty()) "${data.teacherName}老师" else "家长") +
                                "布置的" + (getTaskTypeStringID(
                            data.taskInfo.taskType, data.taskInfo.sourceType
                        )) + " " + data.taskInfo.taskName + ""

                        text += "共计" + data.taskInfo.resCount + "条内容"

                        showTips(text)
                    }
                }
            }

            is MviStudentTaskListUIIntent.PrevTaskIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    if (remoteControlState.value!!.fromControl) {
                    } else {
                        return@launch
                    }

                    // Steps back while the cursor is above 0, then plays the PREVIOUS clip and the
                    // description.
                    if (remoteControlState.value!!.currentTaskPosition - 1 >= 0) {
                        _remoteControlState.update {
                            it.copy(
                                currentTaskPosition = it.currentTaskPosition - 1
                            )
                        }

                        //播报
                        showTips(RemoteControlTipsAudioId.PREVIOUS.id)

                        val data = tabState.value!!.showTaskList[remoteControlState.value!!.currentTaskPosition]

                        var text = ""

                        text += "当前任务是" + (if (data.teacherName.isNotEmpty()) "${data.teacherName}老师" else "家长") + "布置的" + (getTaskTypeStringID(
                            data.taskInfo.taskType, data.taskInfo.sourceType
                        )) + " " + data.taskInfo.taskName + ""

                        text += "共计" + data.taskInfo.resCount + "条内容"

                        showTips(text)

                    } else {
                        // At the first task the cursor stays at 0 and the list is refreshed. The
                        // refresh announces the count and the current task again.
                        _remoteControlState.update {
                            it.copy(
                                currentTaskPosition = 0
                            )
                        }
                        handleUIIntent(MviStudentTaskListUIIntent.RefreshListIntent)
                        return@launch
                    }

                }
            }

            is MviStudentTaskListUIIntent.StartStudentActionActivityIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    // Takes the first date-shaped part of nextShowTime. When nothing matches,
                    // findDate returns null and the effect carries a null date.
                    val findDate = findDate(uiIntent.item.taskInfo.nextShowTime)
                    // Asks the view to open the student action screen, with the task id as a
                    // string.
                    _uiEffect.send(
                        MviStudentTaskListUIEffect.StartStudentActionActivityEffect(
                            taskId = uiIntent.item.taskInfo.id.toString(),
                            findDate = findDate
                        )
                    )
                }
            }

            is MviStudentTaskListUIIntent.StartTaskActivityIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    // Delegates starting a task screen to handleStartTaskActivityIntent on the IO
                    // dispatcher.
                    handleStartTaskActivityIntent(uiIntent)
                }
            }

            is MviStudentTaskListUIIntent.SelectRemoteModeIntent -> {
                viewModelScope.launch(Dispatchers.IO) {
                    // Delegates the remote load-mode choice to handleSelectRemoteModeIntent on the
                    // IO dispatcher.
                    handleSelectRemoteModeIntent(uiIntent)
                }
            }
        }
    }

    /**
     * Returns the resolved text, not a resource id. sourceType 2 always gives the practice text
     * and ignores num. Otherwise num 0, 1 and 2 pick the three study-type texts and any other
     * value picks tv_test. For example, a null sourceType with num 1 gives
     * listen_study_task_type_the_day.
     */
    private fun getTaskTypeStringID(num: Int, sourceType: Int?): String {
        return (AApplication.context.getString(when (sourceType) {
            2 -> R.string.listen_practice_task
            else -> when (num) {
                0 -> R.string.listen_study_task_type_long_time
                1 -> R.string.listen_study_task_type_the_day
                2 -> R.string.listen_study_task_type_repeat
                else -> R.string.tv_test
            }
        }))
    }

    /**
     * First maps the content to a preset tip through getAudioId. Outside remote mode it only
     * toasts: the preset's text, or else the raw content, while URLs are ignored. In remote mode
     * it toasts and then plays audio. Playback switches to Main and suspends until the clip ends,
     * so a caller's successive calls play one after another.
     */
    internal suspend fun showTips(content: String) {
        val responseTextToStr = RemoteControlTipsAudioId.getAudioId(content)

        when (remoteControlState.value!!.fromControl) {
            true -> {
                when {
                    // For a preset tip, the preset's text is toasted and then its locally cached
                    // clip is played, if the cache has one.
                    responseTextToStr != null -> {
                        StandToastUtil.showNewMsg(responseTextToStr.text)

                        val requestResByIdSync =
                            RemoteControlAudioSourceCache.getLocalAudio(responseTextToStr.id)

                        Log.d("遥控器", "requestResByIdSync:$requestResByIdSync")
                        // When there is no cached entry for the id, only the toast is shown and no
                        // audio plays.
                        if (requestResByIdSync == null) {

                        } else {
                            when {
                                // A local file path is preferred. The entry's url is used only
                                // when the path is empty and the url passes isUrl.
                                requestResByIdSync.path.isNotEmpty() -> {
                                    withContext(Dispatchers.Main) {
                                        playAudio(requestResByIdSync.path)
                                    }
                                }

                                requestResByIdSync.url.isUrl() -> {
                                    withContext(Dispatchers.Main) {
                                        playAudio(requestResByIdSync.url)
                                    }

                                }

                                else -> {

                                }
                            }
                        }
                    }

                    // Content that is already a URL is played directly and is not toasted.
                    content.isUrl() -> {
                        withContext(Dispatchers.Main) {
                            playAudio(content)
                        }
                    }

                    else -> {
                        // Any other text is toasted and then turned into speech by the repository.
                        StandToastUtil.showNewMsg(content)

                        val requestTextToAudioSync =
                            studentTaskListRepo.requestTextToAudioSync(content)

                        // A non-empty errorMsg means the speech conversion failed, and playback is
                        // skipped.
                        if (requestTextToAudioSync.errorMsg.isNotEmpty()) {

                        } else {
                            withContext(Dispatchers.Main) {
                                playAudio(requestTextToAudioSync.url)
                            }
                        }
                    }
                }
            }

            false -> {
                when {
                    responseTextToStr != null -> {
                        StandToastUtil.showNewMsg(responseTextToStr.text)
                    }

                    content.isUrl() -> {

                    }

                    else -> {
                        StandToastUtil.showNewMsg(content)
                    }
                }
            }
        }
    }


    /**
     * Turns PlayManager's callbacks into a suspend call. It resumes with true on completion and
     * false on stop or failure, and onSuss does not resume, so the caller waits through the whole
     * clip. The isActive checks stop a second resume after one has already happened, since a
     * second resume would throw.
     */
    suspend fun playAudio(url: String): Boolean = suspendCancellableCoroutine { continuation ->
        PlayManager.getInstance(AApplication.context)
            .dispatchByUrl(url, object : PlayManager.PlayUrlStatusCallback {
                override fun onSuss() {
                    // playback started, wait for it to end
                }

                override fun onCompletion() {
                    if (continuation.isActive) continuation.resume(true)
                }

                override fun onStop() {
                    if (continuation.isActive) continuation.resume(false)
                }

                override fun onFailure() {
                    if (continuation.isActive) continuation.resume(false)
                }
            })
    }

    /**
     * 远程控制模式下的排序
     */
    private fun sortRemote(list: List<SearchTaskListForStudentResult.TaskListData>): List<SearchTaskListForStudentResult.TaskListData> {
        // In remote mode it returns a new list sorted by ascending task id, so the cursor
        // positions stay stable across reloads. Otherwise the list is returned in server order.
        return when (remoteControlState.value!!.fromControl) {
            //固定排序
            true -> {
                list.sortedBy { it.taskInfo.id }
            }
            //不动排序
            false -> {
                list
            }
        }
    }

    //findDate
    private fun findDate(src: String): String? {
        // Returns the first run of four digits, a dash, two digits, a dash and two digits found in
        // src, or null when there is none.
        return try {
            Regex("\\d{4}-\\d{2}-\\d{2}").find(src)?.value
        } catch (e: Exception) {
            null
        }
    }
}
