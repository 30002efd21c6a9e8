/*
 * Delivers the devices an admin manages as a list, and a single device's details as a DevicesBean.
 */
package com.xa.heard.ui.listenbox.view

import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.utils.rxjava.response.ManagerManageResponse
import com.xa.heard.view.AppView

interface UManagerDeviceView: AppView {

    fun callbackAdminManagerDevices(list: List<ManagerManageResponse.DataBean.ItemsBean>)

    fun callbackDeviceInfo(devicesBean: DevicesBean)

}
