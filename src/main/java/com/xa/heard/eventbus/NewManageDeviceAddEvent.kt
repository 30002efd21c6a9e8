package com.xa.heard.eventbus

import com.xa.heard.model.bean.ChooseDeviceBean

//新增设备
data class NewManageDeviceAddEvent(var chooseDeviceBean: ChooseDeviceBean)
