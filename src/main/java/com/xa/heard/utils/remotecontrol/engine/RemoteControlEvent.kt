/*
 * Defines a closed set of remote-control events: button presses that record whether the press was
 * short, events that start or release a topic or task reply, an answering flag, and player notices
 * that carry a Song. Because the class is sealed, a `when` over RemoteControlEvent can be
 * exhaustive, so adding a subclass breaks such `when` expressions until they handle it. As data
 * classes, events with equal fields compare equal.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.player.model.Song
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult

sealed class RemoteControlEvent {
    /**
     * isShortPress lets one button class stand for both a short press and a non-short press.
     */
    data class RemoteControlForwardEvent(val isShortPress: Boolean) : RemoteControlEvent()
    data class RemoteControlRewardEvent(val isShortPress: Boolean) : RemoteControlEvent()
    data class RemoteControlOkEvent(val isShortPress: Boolean) : RemoteControlEvent()//确定按钮
    data class RemoteControlSubmitEvent(val isShortPress: Boolean) : RemoteControlEvent()//提交按钮
    data class RemoteControlPowerOffEvent(val isShortPress: Boolean) : RemoteControlEvent()//关机按钮
    /**
     * taskData and btnTopicData default to null, so this event can be built with only printing.
     */
    data class RemoteControlStartTopicReplyEvent(
        val printing: RemoteControlKeyValueInterface, val taskData: SearchTaskListForStudentResult.TaskListData? = null,
        val btnTopicData: BtnTopicBean? = null
    ) :
        RemoteControlEvent()//开始答题

    /**
     * Unlike the topic variant, taskData here is required and non-null.
     */
    data class RemoteControlStartTaskReplyEvent(
        val printing: RemoteControlKeyValueInterface, val taskData: SearchTaskListForStudentResult.TaskListData
    ) : RemoteControlEvent()//开始答题

    data class RemoteControlStartAnswerReplyEvent(val answering: Boolean) : RemoteControlEvent()
    data class RemoteControlStartReplyEvent(val taskData: SearchTaskListForStudentResult.TaskListData) : RemoteControlEvent()
    /**
     * release defaults to true, so a no-argument instance means release.
     */
    data class RemoteControlReleaseTopicReplyEvent(val release: Boolean = true) : RemoteControlEvent()

    data class RemoteControlReleaseTaskReplyEvent(val release: Boolean = true) : RemoteControlEvent()

    /**
     * Carries a Song rather than a press flag.
     */
    data class RemoteControlPlayerNoNextEvent(val song: Song) : RemoteControlEvent()
    data class RemoteControlPlayerNoPrevEvent(val song: Song) : RemoteControlEvent()
    data class RemoteControlNextEvent(val isShortPress: Boolean) : RemoteControlEvent()//下一个按钮
    data class RemoteControlPrevEvent(val isShortPress: Boolean) : RemoteControlEvent()//上一个按钮

    /**
     * Each answer letter has its own subclass, so handlers tell A to D apart by type, not by a
     * field.
     */
    data class RemoteControlAEvent(val isShortPress: Boolean) : RemoteControlEvent()
    data class RemoteControlBEvent(val isShortPress: Boolean) : RemoteControlEvent()
    data class RemoteControlCEvent(val isShortPress: Boolean) : RemoteControlEvent()
    data class RemoteControlDEvent(val isShortPress: Boolean) : RemoteControlEvent()

    data class RemoteControlYesEvent(val isShortPress: Boolean) : RemoteControlEvent()//是按钮
    data class RemoteControlNoEvent(val isShortPress: Boolean) : RemoteControlEvent()//否按钮
    data class RemoteControlReListenEvent(val isShortPress: Boolean) : RemoteControlEvent()//重播按钮
    data class RemoteControlAnalysisEvent(val isShortPress: Boolean) : RemoteControlEvent()//看解析按钮


}
