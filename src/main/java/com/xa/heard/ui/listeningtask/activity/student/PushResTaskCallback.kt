package com.xa.heard.ui.listeningtask.activity.student

import com.xa.heard.R
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.response.FamilyUserResponse

// Pushes the selected resources to the child's box, or reports that no box is bound.
internal class PushResTaskCallback(private val activity: FamilyTaskInfoActivity) :
    (FamilyUserResponse.StudentBean?) -> Unit {
    /**
     * A null student means no box is bound, so a message is shown and nothing is pushed.
     */
    override fun invoke(patient: FamilyUserResponse.StudentBean?) {
        if (patient == null) {
            StandToastUtil.showMsg(activity.mContext.getString(R.string.the_children_no_binded_box))
        } else {
            // No push happens while the presenter is null. isAudio is true unless the duration is
            // exactly 0, and isScheduleZero is true only when finish is 0. The only target is the
            // bound student's device.
            activity.mPresenter?.let { presenter ->
                presenter.pushResTask(activity.getSelectedItems(), activity.mTaskID.toString(),
                        activity.mTaskData?.taskInfo?.taskDemand ?: "",
                        isAudio = activity.mTaskData?.taskInfo?.duration != 0,
                        isScheduleZero = activity.mTaskData?.finish == 0,
                        mutableListOf(patient.deviceId)
                )
            }
        }

    }
}
