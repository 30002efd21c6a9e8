/*
 * Reports nullable outcomes of renaming and of binding a device.
 */
package com.xa.heard.ui.listenbox.view.distribution

import com.xa.heard.view.AppView

interface DeviceRenameView: AppView {

    fun renameDeviceType(status: Boolean?)
    fun bindingDeviceType(status: Boolean?)

}
