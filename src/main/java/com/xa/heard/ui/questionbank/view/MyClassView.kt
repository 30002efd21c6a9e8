/*
 * Declares one method for the class member query. It delivers the teacher and student lists
 * separately, together with the class info and a success flag.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.ui.questionbank.bean.ClassPersonBean
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean
import com.xa.heard.view.AppView

interface MyClassView : AppView {

    //查询班级人员列表
    fun responseClassPersonList(
        tchList: List<ClassPersonBean>,
        stuList: List<ClassPersonBean>,
        classInfo: ManageCreateClassBean,
        success: Boolean
    )

}
