package com.xa.heard.ui.listeningtask.view.taskres

import com.xa.heard.utils.rxjava.response.CollectListResponse
import com.xa.heard.view.AppView

/**
 * 音频录制资源中的收藏排笔记
 */
interface AddCollectResListTaskView : AppView {
    /**
     * Collected resource items; empty when nothing was returned.
     */
    fun callbackCollectResList(list:List<CollectListResponse.DataBean.ItemsBean>)
}
