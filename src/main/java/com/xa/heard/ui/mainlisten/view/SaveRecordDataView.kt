/*
 * Contract for saving a recording: the implementer exposes the RecordViewModel, the file, the
 * image, the student action, its date and the duration. It also handles picture selection, and it
 * receives upload or modify success along with common images and record topics.
 */
package com.xa.heard.ui.mainlisten.view

import android.net.Uri

import com.xa.heard.model.network.BaseRes
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.ui.school.bean.StudentActionBean
import com.xa.heard.view.AppView
import com.xa.heard.viewmodel.RecordViewModel

import java.io.File

interface SaveRecordDataView : AppView {

    fun getRecordViewModel(): RecordViewModel

    fun uploadRecordSuccess()

    fun modifyRecordDataSuccess()

    /**
     * Both the getter and the setter allow null, so the file may be unset when it is read.
     */
    fun getFilePath(): File?

    fun setFilePath(file: File?)

    fun setImageUri(fileUri: Uri)

    fun getImageUrl(): String

    fun getStudentId(): String

    fun getStudentAction(): StudentActionBean?

    fun getBaseResData():BaseRes?

    fun getImageUri():Uri?

    fun takePictureFromCamera()

    fun takePictureFromAlbum()

    fun getCurrentCommonPicIndex(): Int

    fun switchPicture(index : Int)

    fun getStudentActionDate(): String

    fun getResDuration():Long

    fun initCommonImageData(data: MutableList<String>)

    fun initRecordTopicData(data: MutableList<RecordTopic>)
}
