/*
 * The presenter reads the cache directory, the chosen common cover index and any incoming
 * RecordTopic through this contract. It also drives cover image lists, picture switching, camera
 * or album picking and activity launches.
 */
package com.xa.heard.ui.school.view

import android.content.Intent

import com.xa.heard.model.network.RecordTopic
import com.xa.heard.view.AppView

import java.io.File

interface CreateOrEditMyResTopicView : AppView {
    fun getThisExternalCacheDir(): File
    fun getCurrentCommonPicIndex(): Int
    fun callbackCommonCoverImage(data: List<String>)
    fun switchPicture(index: Int)
    fun callbackBackPressed()
    fun startThisActivityForResult(intent: Intent, requestCode: Int)
    fun getIntentPutTopic(): RecordTopic?
    fun taskPictureFromAlbum()
    fun takePictureFromCamera()
}
