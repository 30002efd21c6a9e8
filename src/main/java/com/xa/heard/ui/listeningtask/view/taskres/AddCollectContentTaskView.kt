package com.xa.heard.ui.listeningtask.view.taskres

import com.xa.heard.utils.rxjava.response.CollGroupList
import com.xa.heard.view.AppView

/**
 * 内容中的收藏息肉排笔记
 */
interface AddCollectContentTaskView : AppView {
    /**
     * Collected groups; empty when nothing was returned.
     */
    fun callbackMyCollectTopics(recordTopics:List<CollGroupList.GroupItem>)
}
