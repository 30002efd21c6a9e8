package com.xa.heard.ui.listeningtask.view

import com.xa.heard.view.AppView

/**
 * 选择学生界面
 */
interface TeacherStudentView: AppView {

}
