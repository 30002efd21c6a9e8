/*
 * Chat-screen contract: results arrive as commonly used groups, message history and a string list
 * for deleted tasks, while getNowMessageData lets a caller read the current messages.
 */
package com.xa.heard.ui.mainlisten.view

import com.xa.heard.model.network.CommonlyGroup
import com.xa.heard.model.network.PushMessage
import com.xa.heard.view.AppView

interface NSpeakerChatView: AppView {

    fun backCommonlyGroupList(data: List<CommonlyGroup>)

    fun backHistory(data: List<PushMessage>)

    fun getNowMessageData(): List<PushMessage>

    fun backDelSpeakerTaskList(data: List<String>)
}
