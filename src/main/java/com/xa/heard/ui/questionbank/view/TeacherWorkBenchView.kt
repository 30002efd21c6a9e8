/*
 * Declares what a teacher workbench screen receives. It receives the managed-class list, the
 * function modules, and two status-colour switches. It also receives the first display of teacher
 * info, which may be null, and a request to refresh that info.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.model.bean.teacherworkbench.FunctionBean
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse
import com.xa.heard.view.AppView

interface TeacherWorkBenchView : AppView {

    fun responseClassManageList(data: List<ManageCreateClassBean>)

    fun initTeacherWorkBenchMod(list: ArrayList<FunctionBean>)

    fun statusSystemColorIdDark()

    fun statusSystemColorNoDark()

    /** 首次显示教师的信息
     * @param data 教师的信息
     * @return Unit
     */
    fun updateTeacherInfoData(data: SearchTeacherHomeResponse.TeacherInfoBean?)

    /** 刷新显示老师的信息*/
    fun updateTeacherUserData()
}
