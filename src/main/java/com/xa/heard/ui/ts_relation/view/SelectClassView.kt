/*
 * Contract for class selection, which receives the list of devices found by a search.
 */
package com.xa.heard.ui.ts_relation.view

import com.xa.heard.utils.rxjava.response.GeneralSearchDeviceResponse
import com.xa.heard.view.AppView

interface SelectClassView : AppView{

    fun resultDeviceData(data: List<GeneralSearchDeviceResponse.DeviceBean>)
}
