/*
 * Pushes the open task's selected resources to a single student's device, or shows a toast when no
 * student is given.
 */
package com.xa.heard.ui.listeningtask.activity.student

import com.xa.heard.R
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.response.FamilyUserResponse.StudentBean
import kotlin.collections.mutableListOf

internal class PushTaskStudentCallback(private val activity: TeacherTaskInfoActivity) : (StudentBean?) -> Unit {
    override fun invoke(student: StudentBean?) {
        if (student != null) {
            // If taskInfo or duration is null, the duration test comes out true, while a null
            // mTaskData makes the finish test false; the device list holds only this student's
            // deviceId.
            activity.mPresenter?.pushResTask(activity.getSelectedItems(), "${activity.mTaskID}", activity.mTaskData?.taskInfo?.taskDemand
                    ?: "", !(activity.mTaskData?.taskInfo?.duration == 0), activity.mTaskData?.finish == 0, mutableListOf(student.deviceId))
        } else {
            StandToastUtil.showMsg(activity.getString(R.string.the_children_no_binded_box))
        }
    }
}
