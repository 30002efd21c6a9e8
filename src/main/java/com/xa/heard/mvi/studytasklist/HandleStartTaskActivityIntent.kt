/*
 * Routes a task tap to a launch effect: remote-originated taps go straight to remote control,
 * finished tasks open the normal task screen, and unfinished tasks either open it or raise the
 * screen-or-remote chooser that handleSelectRemoteModeIntent later resolves.
 */
package com.xa.heard.mvi.studytasklist

import android.util.Log
import com.xa.heard.AApplication
import com.xa.heard.mvi.studytasklist.mvi.MviSelectRemoteModeState
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListUIEffect
import com.xa.heard.mvi.studytasklist.mvi.MviStudentTaskListUIIntent
import com.xa.heard.utils.remotecontrol.accessibility.RemoteAccessibilityCache
import com.xa.heard.utils.remotecontrol.accessibility.RemoteAccessibilityService
import kotlinx.coroutines.flow.update

internal suspend fun MviStudentTaskListViewModel.handleStartTaskActivityIntent(uiIntent: MviStudentTaskListUIIntent) {
    Log.d("遥控器", "StartTaskActivityIntent:${uiIntent}")
    (uiIntent as MviStudentTaskListUIIntent.StartTaskActivityIntent).apply {
        // formRemote is checked before isFinish, so even a finished task launches through remote
        // control here.
        if (formRemote) {
            _uiEffect.send(
                MviStudentTaskListUIEffect.StartRemoteControlTaskEffect(
                    isFinish,
                    item
                )
            )
        } else {
            if (isFinish) {
                _uiEffect.send(
                    MviStudentTaskListUIEffect.StartTaskActivityEffect(isFinish, item)
                )
            } else {
                // The chooser is offered only when the remote guide tip is not pending, remote
                // control has been opened and the accessibility service is enabled; if any check
                // fails, the screen launches directly.
                if (!RemoteAccessibilityCache.needTipsGuide && RemoteAccessibilityCache.openedControl && RemoteAccessibilityService.isAccessibilityServiceEnabled(
                        AApplication.context
                    )
                ) {
                    // Starting from a default state leaves no field from an earlier selection;
                    // item and isFinish are what the chooser later reads.
                    _selectRemoteModeState.update {
                        MviSelectRemoteModeState().copy(
                            showing = true,
                            item = item,
                            isFinish = isFinish,
                            formRemote = formRemote
                        )
                    }
                } else {
                    _uiEffect.send(
                        MviStudentTaskListUIEffect.StartTaskActivityEffect(isFinish, item)
                    )
                }
            }
        }

    }
}
