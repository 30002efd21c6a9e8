/*
 * Contract between the personal info screen and its presenter. The screen starts album or camera
 * picking and exposes its Activity and a nullable external cache directory. It hands back the
 * entered profile fields as nullable strings. It receives user info, birthday and sex text,
 * organisation details or failure tips, and WeChat refreshes.
 */
package com.xa.heard.ui.setting.view

import android.app.Activity
import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.view.AppView
import java.io.File

/**
 * 改版后的个人信息接口
 */
interface UPersonalInfoView : AppView {
    fun takePictureFromAlbum()
    fun takePictureFromCamera()

    /*
     * 获取AppActivity内的上下文
     */
    fun getSuperActivity(): Activity


    fun getSysExternalCacheDir(): File?

    fun getUserInfoSuccess(tips: String)
    fun getUserInsertName(): String?
    fun getUserInsertGander(): String?
    fun getUserInsertBirthday(): String?
    fun getSubjectName(): String?
    fun getStudentGrade(): String?
    fun getClassName(): String?

    fun insertUserBirthday(birthday: String)
    fun insertUserSexDesc(sex: String)

    /*
     * 错误提示
     */
    fun showErrorTips(tips: String)

    fun backResponseOrgDetail(infoBean: OrgInfoBean?)

    fun backResponseOrgDetailFail(tip: String)

    /*
     * 展示微信绑定状态
     */
    fun updateBindingWeChatType()

}
