package com.xa.heard.eventbus.questionbank

import com.xa.heard.utils.download.bean.DownloadInfo

/**
 * 下载完成的 Event
 */
data class DownloadCompleteEvent(var t: DownloadInfo? = null)
