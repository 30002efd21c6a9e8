/*
 * Persists dialog flags in SP, each stored under its own property name and read back as true until
 * something sets it to false. clearAll writes true to every flag, so each dialog becomes eligible
 * to show again.
 */
package com.xa.heard.utils.shared

import com.xa.heard.utils.rxjava.util.SP

/**
 * 弹框共享数据
 */
object DialogShared {

    /**
     * This shares the needLocationDialog key and default with the deprecated PermissionShared, so
     * both objects read and write one stored value.
     */
    @get:JvmStatic
    @set:JvmStatic
    var needLocationDialog: Boolean
        get() = SP.getBoolean("needLocationDialog", true)
        set(value) = SP.putBooleanWait("needLocationDialog", value)

    @get:JvmStatic
    @set:JvmStatic
    var needFollowTeacherDialog: Boolean
        get() = SP.getBoolean("needFollowTeacherDialog", true)
        set(value) = SP.putBooleanWait("needFollowTeacherDialog", value)

    @get:JvmStatic
    @set:JvmStatic
    var needBindStudentMessageDialog: Boolean
        get() = SP.getBoolean("needBindStudentMessageDialog", true)
        set(value) = SP.putBooleanWait("needBindStudentMessageDialog", value)

    @get:JvmStatic
    @set:JvmStatic
    var needBindBoxDialog: Boolean
        get() = SP.getBoolean("needBindBoxDialog", true)
        set(value) = SP.putBooleanWait("needBindBoxDialog", value)

    @get:JvmStatic
    @set:JvmStatic
    var needScanGetVipDialog: Boolean
        get() = SP.getBoolean("needScanGetVipDialog", true)
        set(value) = SP.putBooleanWait("needScanGetVipDialog", value)

    @get:JvmStatic
    @set:JvmStatic
    var needCreateFamilyDialog: Boolean
        get() = SP.getBoolean("needCreateFamilyDialog", true)
        set(value) = SP.putBooleanWait("needCreateFamilyDialog", value)

    /**
     * 清除所有配置
     */
    @JvmStatic
    fun clearAll() {
        // Writing true gives the same result as the getter default for a missing key.
        needLocationDialog = true
        needFollowTeacherDialog = true
        needBindStudentMessageDialog = true
        needBindBoxDialog = true
        needScanGetVipDialog = true
        needCreateFamilyDialog = true
    }
}
