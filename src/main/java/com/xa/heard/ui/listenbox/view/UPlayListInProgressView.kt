/*
 * Reports in-progress playlist updates, whether resource data exists, and an empty-task case;
 * nowDeviceBean exposes the current device, possibly null.
 */
package com.xa.heard.ui.listenbox.view

import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetTaskListRespBean
import com.xa.heard.view.AppView

interface UPlayListInProgressView: AppView {

    fun callbackUpdateTaskResList(taskListRespBean: GetTaskListRespBean)
    fun callbackHasResData(type:Boolean);
    fun callbackNotPlayListTask();

    val nowDeviceBean: DevicesBean?
}
