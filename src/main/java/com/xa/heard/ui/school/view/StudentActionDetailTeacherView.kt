/*
 * Returns success flags for audio resorting and action deletion, signals a deleted activity, and
 * delivers audio data that may be null.
 */
package com.xa.heard.ui.school.view

import com.xa.heard.utils.rxjava.response.res.StudentActionDetailSearchByIdResponse
import com.xa.heard.view.AppView

interface StudentActionDetailTeacherView : AppView {

    fun responseResortAudio(success: Boolean)
    fun deletedActivity()
    fun responseDeleteStudentAction(success: Boolean)
    fun responseStudentActionAudio(
            stuInfoBean: StudentActionDetailSearchByIdResponse.StudentActionDetailSearchByIdDataBean?
    )

}
