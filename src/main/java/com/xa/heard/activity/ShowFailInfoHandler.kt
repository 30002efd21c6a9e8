/*
 * Receives the list of play failures and shows it through showPlayFailInfo, then calls the
 * activity's modifyRecordFailVisibity for the stored task id.
 */
package com.xa.heard.activity

import com.xa.heard.extension.showPlayFailInfo
import com.xa.heard.model.network.FailInfo

private class ShowFailInfoHandler(private val activity: SpeakerChatActivity, private val taskId: String):Function1<MutableList<FailInfo>, Unit> {
    override fun invoke(failInfo: MutableList<FailInfo>) {
        showPlayFailInfo(activity, failInfo)
        activity.modifyRecordFailVisibity(taskId)
    }
}
