package com.xa.heard.eventbus.listentask

/**
 * 排序资源
 */
data class SortListenTaskResEvent(val resIds: String)
