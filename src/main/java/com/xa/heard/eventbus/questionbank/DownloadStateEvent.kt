package com.xa.heard.eventbus.questionbank

import com.xa.heard.utils.download.bean.DownloadInfo

/**
 * 下载状态变化的 Event
 */
data class DownloadStateEvent(var t: DownloadInfo? = null)
