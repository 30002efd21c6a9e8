/*
 * Delivers topic lists and common image URLs to the view, reads the selected picture index, and
 * triggers back handling, picture switching and camera or album picking.
 */
package com.xa.heard.ui.school.view

import com.xa.heard.model.network.RecordTopic
import com.xa.heard.view.AppView

interface SaveTeacherResView : AppView {
    fun getBackEvent()
    fun switchPic(index: Int)
    fun resultTeacherResTopicData(list: List<RecordTopic>)
    fun getCurrentCommonPicIndex(): Int
    fun resultCommonImgData(picList: List<String>)
    fun takePictureFromCamera()
    fun takePictureFromAlum()
}
