/*
 * Resolves the remote-mode chooser raised by handleStartTaskActivityIntent: a null mode dismisses
 * it, otherwise the stored task and finish flag are sent as a screen or remote-control launch
 * effect.
 */
package com.xa.heard.mvi.studytasklist

import com.xa.heard.mvi.studytasklist.mvi.MviSelectRemoteModeState
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListUIEffect
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListUIIntent
import com.xa.heard.mvi.studytasklist.mvi.SelectRemoteMode
import kotlinx.coroutines.flow.update

internal suspend fun MviStudentTaskListViewModel.handleSelectRemoteModeIntent(uiIntent: MviStudentTaskListUIIntent) {
    (uiIntent as MviStudentTaskListUIIntent.SelectRemoteModeIntent).apply {
        // A null mode means the chooser was cancelled, so the state is reset without launching
        // anything.
        if (mode == null) {
            _selectRemoteModeState.update {
                MviSelectRemoteModeState()
            }
        } else {
            // Both branches read item with !!, so this expects the chooser state still to hold the
            // task stored when it was shown.
            when (mode) {
                SelectRemoteMode.Screen -> _uiEffect.send(
                    MviStudentTaskListUIEffect.StartTaskActivityEffect(selectRemoteModeState.value.isFinish, selectRemoteModeState.value.item!!)
                )

                SelectRemoteMode.RemoteControl -> _uiEffect.send(
                    MviStudentTaskListUIEffect.StartRemoteControlTaskEffect(selectRemoteModeState.value.isFinish, selectRemoteModeState.value.item!!)
                )
            }
            // Resetting after the send closes the chooser and stops the stored task from being
            // launched again.
            _selectRemoteModeState.update {
                MviSelectRemoteModeState()
            }
        }
    }
}
