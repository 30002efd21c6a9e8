package com.xa.heard.ui.mainlisten.view

import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.view.AppView

/**
 * View contract for the open-device screen, including the timed-close state and the timer task
 * display.
 */
interface ListenDeviceOpenView : AppView {
    fun timingCloseType(): String

    fun updateCloseTimeShow(time : String)

    fun isPlaying(): Boolean

    fun updateTaskStatusType()

    /**
     * seekBarPos may be null, so the implementation must cope with a missing position.
     */
    fun startTimerTaskData(seekBarPos: Float?, percent: String?, playTime: String?, closeTime: String?)

    fun showAddDeviceType(type: String)

    fun searchDeviceBean(detailBean: DevicesBean)

}
