/*
 * Stores one integer setting for teacher task creation in SP. Reads return 1 when no value has
 * been saved.
 */
package com.xa.heard.utils.shared.task

import com.xa.heard.utils.rxjava.util.SP

object TeacherCreateConfigShared {
    private const val CREATE_TASK_CONFIG_DAILY_VIEW = "daily_views_save"

    fun editDailyViewSave(num: Int) {
        SP.putInt(CREATE_TASK_CONFIG_DAILY_VIEW, num)
    }
    fun getDailyViewSave(): Int = SP.getInt(CREATE_TASK_CONFIG_DAILY_VIEW, 1)
}
