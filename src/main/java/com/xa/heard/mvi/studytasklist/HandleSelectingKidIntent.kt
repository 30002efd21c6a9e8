/*
 * Opens or closes the child picker: opening fetches the student list, selects the child matching
 * the saved current id or else the first one, and publishes the list and position through kid
 * state, with the loading flag set around the request.
 */
package com.xa.heard.mvi.studytasklist

import com.blankj.utilcode.util.NetworkUtils
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListUIIntent
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.shared.task.StudyTaskShared
import kotlinx.coroutines.flow.update
import java.util.TreeMap

internal suspend fun MviStudentTaskListViewModel.handleSelectingKidIntent(uiIntent: MviStudentTaskListUIIntent) {
    (uiIntent as MviStudentTaskListUIIntent.SelectingKidIntent).apply {
        // Closing only clears the selecting flag and keeps the loaded list and chosen child.
        if (show.not()) {
            _kidState.update { kidState.value.copy(selecting = false) }
        } else if (show && kidState.value.selecting) {
            return
        } else {
            _loadingState.update { true }
            val studentTaskListResponse = studentTaskListRepo.requestSearchStuList()
            if (studentTaskListResponse != null && studentTaskListResponse.ret) {
                val selectID = StudyTaskShared.getCurrentStudyTaskChildId()
                // The TreeMap orders by id ascending whatever the input order, so ids 7, 3, 5 give
                // keys 3, 5, 7, and kidPosition indexes that order.
                val kidMap =
                    TreeMap<Long, FamilyUserResponse.StudentBean>()
                studentTaskListResponse.data.sortedByDescending { it.id }.forEach {
                    kidMap[it.id] = it
                }

                val keyList = kidMap.keys.toMutableList()
                // With saved id 5 and keys 3, 5, 7 the index is 1; a missing id gives -1, which is
                // reset below to 0, the smallest id.
                var idx = if (keyList.isNotEmpty()) keyList.indexOf(selectID) else -1
                // 修改孩子选择
                if (idx == -1) idx = 0
                val kid = kidMap.values.toList().getOrNull(idx)
                _loadingState.update { false }
                kid?.apply {
                    if (idx >= 0) {
                        // 跟系统设置绑定
                        StudyTaskShared.setCurrentStudyTaskChildId(id)
                        _kidState.update {
                            kidState.value.copy(
                                kid = this,
                                kidPosition = idx,
                                kidList = kidMap,
                                selecting = true
                            )
                        }
                    }
                } ?: run {
                    // Reached only with an empty list: the user is told there are no children and
                    // the screen is backed out.
                    showTips("暂无孩子")
                    handleUIIntent(MviStudentTaskListUIIntent.BackIntent)
                }
            } else {
                NetworkUtils.isAvailable()
                // Shows the server's error message when a response arrived, else a generic network
                // message.
                val errMsg = studentTaskListResponse?.err_msg ?: "网络异常"
                showTips(errMsg)
                _loadingState.update { false }
            }
        }
    }
}
