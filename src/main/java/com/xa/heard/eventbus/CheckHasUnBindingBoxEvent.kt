package com.xa.heard.eventbus

//检测是否可以选择解绑
data class CheckHasUnBindingBoxEvent(var type: Boolean? = false)
