package com.xa.heard.mvi.studytasklist

import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListModeState
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListUIIntent
import com.xa.heard.utils.shared.task.StudyTaskShared

import kotlinx.coroutines.flow.update

/**
 * Shows or hides the task list settings; when showing, loads the current child's task play mode first.
 */
suspend fun MviStudentTaskListViewModel.loadTaskPlayMode(uiIntent: MviStudentTaskListUIIntent) {
    // The casts assume only SettingTaskListIntent is routed here and the mode state is always
    // MviStudentTaskListModeState; anything else throws ClassCastException.
    if ((uiIntent as MviStudentTaskListUIIntent.SettingTaskListIntent).show) {
        // Already showing means the mode was loaded, so a second show request does nothing.
        if ((modeState.value as MviStudentTaskListModeState).showing) {
            return
        }
    } else {
        _modeState.update { (modeState.value as MviStudentTaskListModeState).copy(showing = false) }
        return
    }
    val studentId = StudyTaskShared.getCurrentStudyTaskChildId()
    // An id of 0 means no child; leave the screen without requesting the mode.
    if (studentId == 0L) {
        showTips("暂无孩子")
        handleUIIntent(MviStudentTaskListUIIntent.BackIntent)
        return
    }
    _loadingState.update { true }
    val data = studentTaskListRepo.getStudentTaskPlayMode(studentId)
    _loadingState.update { false }
    // A null response and ret == false are handled the same: tip shown, state left unchanged.
    if (data == null || !data.ret) {
        showTips(data?.err_msg ?: "未知错误")
        return
    }
    // A missing mode defaults to 0.
    val mode = data.data?.taskPlayMode ?: 0
    _modeState.update {
        (modeState.value as MviStudentTaskListModeState).copy(mode, true)
    }
}
