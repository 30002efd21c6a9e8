package com.xa.heard.eventbus.listentask

import com.xa.heard.utils.rxjava.response.ShareStudyTaskResponse

/**
 * 通知刷新新的分享数据
 */
data class GoBackShareTaskEvent(var data: ShareStudyTaskResponse.ShareData)
