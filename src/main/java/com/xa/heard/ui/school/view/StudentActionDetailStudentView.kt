/*
 * Reports the student action audio data, which may be null, and signals that the activity was
 * deleted.
 */
package com.xa.heard.ui.school.view

import com.xa.heard.utils.rxjava.response.res.StudentActionDetailSearchByIdResponse
import com.xa.heard.view.AppView

interface StudentActionDetailStudentView : AppView {

    fun deletedActivity()

    fun responseStudentActionAudio(stuInfoBean: StudentActionDetailSearchByIdResponse.StudentActionDetailSearchByIdDataBean?)

}
