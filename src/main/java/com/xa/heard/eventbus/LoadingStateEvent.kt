package com.xa.heard.eventbus

//加载状态
data class LoadingStateEvent(var showLoading: Boolean = true)
