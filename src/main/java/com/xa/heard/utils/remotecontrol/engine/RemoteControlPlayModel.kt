/*
 * Holds what the remote control is currently playing, either a series course or a homework task,
 * wrapped around a shared currentPrinting item. Only the task variant carries the current task and
 * an answering flag, so the listen-practice checks read them only for TaskModel and answer false
 * for SeriesModel. toString is final and shows only currentPrinting.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult

/**
 * @description  此类的对象作为播放模型，
 * 只是作为一个播放数据的载体
 *
 * */
sealed class RemoteControlPlayModel private constructor(
    open var currentPrinting: RemoteControlKeyValueInterface
) {

    /**
     * True only for a TaskModel whose current task exists and whose task info reports listen
     * practice; a null task or null task info gives false.
     */
    fun isListenPractice(): Boolean {
        return when (this) {
            is TaskModel -> {
                this.currentTask?.taskInfo?.isListenPractice() == true
            }
            else -> false
        }
    }

    fun isListenPracticeAnswering(): Boolean {

        return when (this) {
            is TaskModel -> {
                // Needs both the listen-practice task check and the answering flag, so a
                // listen-practice task that is not being answered gives false.
                this.currentTask?.taskInfo?.isListenPractice() == true && this.answering
            }
            else -> false
        }
    }

    /**
     * 系列课
     * */
    data class SeriesModel(
        override var currentPrinting: RemoteControlKeyValueInterface,
        var currentBtnTopic: BtnTopicBean? = null,
        var switchTopicModel: SwitchTopicModel = SwitchTopicModel()

    ) : RemoteControlPlayModel(currentPrinting)

    /**
     * 作业
     * */
    data class TaskModel(
        override var currentPrinting: RemoteControlKeyValueInterface,
        var currentTask: SearchTaskListForStudentResult.TaskListData? = null,
        var answering: Boolean = false

    ) : RemoteControlPlayModel(currentPrinting)

    /**
     * Declared final so the data subclasses cannot generate their own toString, and both variants
     * print only the current item.
     */
    final override fun toString(): String {
        return currentPrinting.toString()
    }
}
