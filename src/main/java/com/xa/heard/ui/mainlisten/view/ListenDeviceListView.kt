/*
 * View contract for a device list screen: a caller pushes the device list, the loading state and
 * new modules through it, and reads back whether the user is an admin.
 */
package com.xa.heard.ui.mainlisten.view

import com.xa.heard.model.bean.ListenNewModule
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.view.AppView

import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

interface ListenDeviceListView : AppView {

    /**
     * The list is a CopyOnWriteArrayList, so it can be iterated while another thread changes it.
     */
    fun initDeviceListAdapterData(mDeviceList: CopyOnWriteArrayList<DevicesBean>)

    override fun showLoadView()

    override fun hideLoadView()

    fun showListenNewModules(isShow: Boolean, listenNewModules : ArrayList<ListenNewModule>)

    fun getUserIsAdminType(): Boolean

}
