/*
 * Contract for a child-profile editing screen: getters let the caller read every form field, the
 * head picture path and the open mode, while the remaining methods push back results, errors,
 * picker choices, loaded student info and an uploaded icon URL.
 */
package com.xa.heard.ui.listenbox.view.distribution

import com.xa.heard.ui.listenbox.activity.distribution.OpenActivityStatus
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.view.AppView

interface EditChildInfoView: AppView {

    fun getStudentId(): String
    fun getChildrenName(): String
    fun getChildrenSchoolName(): String
    fun getChildrenStage(): String
    fun getChildrenGrade(): String
    fun getChildrenClass(): String
    fun getHeadPicPath(): String
    /**
     * The open mode tells the caller which kind of action this screen was opened for.
     */
    fun getOpenStatus(): OpenActivityStatus

    fun resultAddChildrenType(type: Boolean)
    fun showErrorTips(msg: String)

    fun callbackSelectPicture(fromCamera: Boolean)

    fun choosePeriodCallback(period: String)
    fun chooseGradeCallback(grade: String)
    fun chooseClassCallback(className: String)

    fun updateChildrenInfo(studentInfo: FamilyUserResponse.StudentBean)
    fun upLoadUserIconSuccess(url:String)


}
