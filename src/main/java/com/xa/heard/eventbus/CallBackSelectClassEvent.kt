package com.xa.heard.eventbus

import com.xa.heard.utils.rxjava.response.GeneralSearchDeviceResponse

//选择班级回调
data class CallBackSelectClassEvent(var list: MutableList<GeneralSearchDeviceResponse.DeviceBean>)
