/*
 * View contract: the view supplies the series query parameters through its getters and receives
 * back the loaded channel item list and series type list.
 */
package com.xa.heard.ui.special.view

import com.xa.heard.model.bean.SeriseTypeBean
import com.xa.heard.model.network.ChannelItem
import com.xa.heard.view.AppView

interface USeriesListView : AppView {
    fun getSeriesId(): Long?
    fun getSeriesTopicIds(): String
    fun getSeriesTopicName(): String
    fun getSeriesClassify(): String
    fun getSeriesChannelName(): String

    fun callbackSeriesListSuccess(list: List<ChannelItem>)
    fun callbackSeriesTypeSuccess(list: List<SeriseTypeBean>)
}
