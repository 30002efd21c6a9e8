/*
 * Contract for the screen that creates or edits a teacher topic: it provides the cache directory
 * and incoming topic, and takes back cover images, student groups, selected group ids and photo
 * requests.
 */
package com.xa.heard.ui.ts_relation.view

import com.xa.heard.model.network.RecordTopic
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse
import com.xa.heard.view.AppView
import java.io.File

interface CreateOrEditTeacherTopicView : AppView{

    fun getThisExternalCacheDir(): File
    fun getIntentPutTopic(): RecordTopic?

    fun switchPicture(index: Int)
    fun getCurrentCommonPicIndex(): Int
    fun callbackCommonCoverImage(list: List<String>)

    fun callbackStudentGroupList(group_list: List<SearchStudentListResponse.StudentGroup>)
    /**
     * Receives the selected group ids joined into one string.
     */
    fun callbackSelectSTGroupIds(ids: String)
    fun callbackBackPressed()


    fun takePictureFromCamera()
    fun takePictureFromAlbum()
}
