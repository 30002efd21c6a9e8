/*
 * Keeps the listening-service settings in SP: a grade string, the Chinese, English and composition
 * material ids for that grade, and a first-open flag. Each edit method writes one key, and its
 * paired getter reads that key back.
 */
package com.xa.heard.utils.shared

import android.text.TextUtils
import com.xa.heard.utils.rxjava.util.SP

object ListenServiceData {

    private const val USER_SELECT_GRADE = "user_select_grade"   // 用户选择年级状态数据
    private const val USER_SELECT_CHN_GOODS_ID = "chn_goods_id" // 语文教材id(当前年级的)
    private const val USER_SELECT_EN_GOODS_ID = "en_goods_id" // 英语教材id(当前年级的)
    private const val USER_SELECT_WP_GOODS_ID = "wp_goods_id" // 作文教材id(当前年级的)
    private const val IS_FIRST_OPEN = "is_first_open"   // 首次进入服务设置
    /**
     * 记录用户选择的年级信息
     */
    fun editUserSelectGradeData(data: String) {
        SP.putString(USER_SELECT_GRADE, data)
    }

    /**
     * An empty or missing value falls back to the fixed default grade label, so callers never
     * receive an empty grade.
     */
    fun getUserSelectGradeData(): String {
        var gradeInfo = SP.getString(USER_SELECT_GRADE, "")
        if (TextUtils.isEmpty(gradeInfo)) gradeInfo = "一年级"
        return gradeInfo
    }

    /**
     * 记录用户选择的语文教材信息
     */
    fun editUserSelectCHNTheTeachingMaterial(data: String) {
        SP.putString(USER_SELECT_CHN_GOODS_ID, data)
    }

    /**
     * Returns an empty string until an id has been stored; the English and composition getters
     * behave the same way.
     */
    fun getUserSelectCHNTheTeachingMaterial(): String {
        val gradeCHTTheTeachingMaterial = SP.getString(USER_SELECT_CHN_GOODS_ID, "")

        return gradeCHTTheTeachingMaterial
    }

    /**
     * 记录用户选择的英语教材信息
     */
    fun editUserSelectENTheTeachingMaterial(data: String) {
        SP.putString(USER_SELECT_EN_GOODS_ID, data)
    }

    fun getUserSelectENTheTeachingMaterial(): String {
        val gradeENTTheTeachingMaterial = SP.getString(USER_SELECT_EN_GOODS_ID, "")
        return gradeENTTheTeachingMaterial
    }
    /**
     * 记录用户选择的作文教材信息
     */
    fun editUserSelectWPTheTeachingMaterial(data: String) {
        SP.putString(USER_SELECT_WP_GOODS_ID, data)
    }

    fun getUserSelectWPTheTeachingMaterial(): String {
        val gradeGGTTheTeachingMaterial = SP.getString(USER_SELECT_WP_GOODS_ID, "")
        return gradeGGTTheTeachingMaterial
    }

    /**
     * 是否首次进入听课服务设置
     */
    fun editIsFirstOpenListenService(type: Boolean) {
        SP.putBoolean(IS_FIRST_OPEN, type)
    }

    /**
     * Defaults to true, so any call made before editIsFirstOpenListenService(false) reports a
     * first open.
     */
    fun isFirstOpenListenService(): Boolean {
        return SP.getBoolean(IS_FIRST_OPEN, true)
    }
}
