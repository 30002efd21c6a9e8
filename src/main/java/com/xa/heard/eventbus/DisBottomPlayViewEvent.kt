package com.xa.heard.eventbus

//隐藏播放条
data class DisBottomPlayViewEvent(var type: Boolean)
