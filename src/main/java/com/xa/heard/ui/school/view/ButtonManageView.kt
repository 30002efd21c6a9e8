/*
 * Callbacks deliver button topics, children in a TreeMap sorted by their Long key, and success
 * flags for sorting and saving topics and remote-control buttons.
 */
package com.xa.heard.ui.school.view

import com.xa.heard.utils.remotecontrol.engine.BtnTopicBean
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.view.AppView

import java.util.TreeMap

interface ButtonManageView : AppView {
    fun responseButtonRes(data: MutableList<BtnTopicBean>)
    fun callbackSearchChildrenData(mChildrenData: TreeMap<Long, FamilyUserResponse.StudentBean>)
    fun sortTopicCallback(success: Boolean)


    fun responseSaveRemoteControlButton(success: Boolean)

    fun saveTopicsCallback(success: Boolean)

}
