package com.xa.heard.eventbus.questionbank

import com.xa.heard.utils.download.bean.DownloadInfo

/**
 * 下载失败的 Event
 */
data class DownloadErrorEvent(var e: Throwable? = null, var t: DownloadInfo? = null)
