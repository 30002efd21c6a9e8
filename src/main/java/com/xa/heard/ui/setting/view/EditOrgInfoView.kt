package com.xa.heard.ui.setting.view

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.xa.heard.model.bean.OrgInfoBean
import com.xa.heard.view.AppView

/**
 * 修改组织详情接口
 */
interface EditOrgInfoView : AppView {

    /*
     * 获取文本框
     */
    fun getEditTextView(): EditText

    /**
     * 获取地区展示的框
     */
    fun getAreaTextView(): TextView

    /**
     * 获取字数
     */
    fun getInputCountTextView(): TextView

    /**
     * 获取传入的学校信息
     */
    fun getIntentOrgInfoBean(): OrgInfoBean

    /*
     * 返回修改学校功能的详情
     */
    fun getIntentOrgFuncCode(): Int

    /*
     * 执行修改/更换图标失败或者成功
     */
    fun saveOrgInfoSuccess()

    /*
     * 更换头像失败
     */
    fun upLoadImageFail(msg: String)

    /*
     * 保存失败
     */
    fun saveOrgInfoFail(msg: String)

    /*
     * 部门名称/组织地址页面开启AREA_SELECT
     */
    fun thisStartActivityForResult(intent: Intent, code: Int)

    /**
     * 选取地址回填当前页面
     */
    fun backSelectAreaData(province: String, city: String, district: String)
}
