/*
 * Contract for editing a record topic: it receives common image strings, picks pictures from
 * camera, album or by index, and reports save or modify success.
 */
package com.xa.heard.ui.mainlisten.view

import com.xa.heard.model.network.RecordTopic
import com.xa.heard.view.AppView

interface NewRecordTopicInfoView : AppView {

    fun initCommonImageData(data: List<String>)

    fun takePictureFromCamera()

    fun takePictureFromAlum()

    fun switchPicture(index : Int)

    fun getCurrentCommonPicIndex(): Int

    /**
     * Nullable, so callers must handle a missing topic.
     */
    fun getRecordTopic(): RecordTopic?

    fun successSaveTopicData()

    fun successModifyTopicData()
}
