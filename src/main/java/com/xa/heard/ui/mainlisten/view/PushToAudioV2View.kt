/*
 * Contract through which a push request is assembled: the implementer supplies the selected audio
 * items and devices, the task name, device and group ids, the play type, loop mode and schedule,
 * the order, the volume and a Context. In return it receives either the new task id or a failure
 * message, and a fetched resource item.
 */
package com.xa.heard.ui.mainlisten.view

import android.content.Context

import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.view.AppView

interface PushToAudioV2View : AppView {
    /**
     * 获取选中的音频bean
     */
    fun getTaskList(): List<ResBean.ItemsBean>

    /**
     * 获取选中的设备
     */
    fun getSelectDevice(): List<DevicesBean>

    fun getTaskName(): String
    fun getDevicesIds(): String
    /**
     * 选择的分组id
     */
    fun getDeviceGroups(): String?
    fun getPlayType(): Int

    fun getLoopMode(): Int
    fun getPlayWeek(): String
    fun getPlayTime(): String

    /**
     * 获取播放日期
     */
    fun getPlayDate(): String
    fun getContext(): Context
    /**
     * 资源在最前面，1低电量询问 2定时播放  4月历事件播放
     */
    fun getOrder():Int

    fun getVolume():Int
    fun pushDeviceFail(msg:String)
    fun pushTaskId(taskId: String)
    /**
     * Nullable, so a caller may have no resource id to request.
     */
    fun getResId(): String?
    fun getResSuccess(item: ResBean.ItemsBean?)
}
