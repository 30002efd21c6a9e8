/*
 * Owner-page contract: receives two Song lists, split into phones and devices, a delete callback,
 * and flags for new study tasks and approval notices.
 */
package com.xa.heard.ui.mainlisten.view

import com.xa.heard.utils.player.model.Song
import com.xa.heard.view.AppView

interface UOwnerView: AppView {
    fun callbackTempData(phones: List<Song>, devices: List<Song>)
    fun callbackDelete()
    fun hasNewStudyTask(hasNewTask: Boolean)
    fun showApprovalNotice(isTeacher: Boolean)
}
