package com.xa.heard.eventbus

//列表item点击事件
data class ItemClickEvent(var isChecked: Boolean = true)
