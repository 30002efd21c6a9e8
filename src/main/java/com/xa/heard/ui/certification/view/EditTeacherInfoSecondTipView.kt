/*
 * Screen contract exposing the teacher's profile fields as non-null strings plus a commit-or-edit
 * flag; it receives a network-error signal and a boolean outcome for the audit submission.
 */
package com.xa.heard.ui.certification.view

import com.xa.heard.view.AppView

/**
 * 功能：编辑老师信息之后的其他信息
 */

interface EditTeacherInfoSecondTipView : AppView {

    val teacherName: String
    val teacherSubjectId: String
    val teacherSubject: String
    val teacherOrgName: String
    val teachingLength: String
    val teacherOrgId: String
    val teacherClass: String
    val teacherHonor: String
    val commitOrEdit: Boolean
    val teachingMind: String
    val fromActivity: String
    val teacherTel: String
    val teacherGrade: String
    fun showNetError()

    fun resultPushAudit(success: Boolean)

}
