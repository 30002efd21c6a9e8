package com.xa.heard.eventbus

/**
 * 领取虚拟积分弹窗
 **/
data class ShowIntegralEvent(val type:Boolean) {
}
