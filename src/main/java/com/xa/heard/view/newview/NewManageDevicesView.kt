/*
 * Two callbacks for a devices screen: one receives the full device list, the other a Boolean
 * result after committing the selected ids.
 */
package com.xa.heard.view.newview

import com.xa.heard.model.bean.ChooseDeviceBean
import com.xa.heard.view.AppView

/**
 * @location: com.xa.heard.view.newview
 * @description: 后台获取设备信息
 */
interface NewManageDevicesView : AppView {

    fun onCallBackDevices(allDevices: MutableList<ChooseDeviceBean>)

    fun onCallBackCommitSelectDeviceIds(type: Boolean)

}
