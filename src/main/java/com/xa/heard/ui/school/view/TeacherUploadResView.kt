/*
 * Drives upload progress and a loading dialog and supplies the MediaFile list to upload. It also
 * supplies an optional classify id, returns org storage space data and can finish the activity.
 */
package com.xa.heard.ui.school.view

import com.zennetra.utillib.mediapicker.MediaFile
import com.xa.heard.utils.rxjava.response.res.OrgResSpaceResponse
import com.xa.heard.view.AppView

interface TeacherUploadResView : AppView {
    fun updateUploadProgress(allSize:Int,progress:String)
    fun uploadShowLoadingDialog()
    fun finishActivity()
    fun getUploadAudioList(): MutableList<MediaFile>
    fun getClassIfyId(): String?
    fun callbackOrgCloudStorageSpaceData(resSpaceData: OrgResSpaceResponse.ResSpaceData)


}
