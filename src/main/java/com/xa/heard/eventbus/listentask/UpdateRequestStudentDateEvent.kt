/*
 * Carries an integer update type, compared against the REFRESH and LOAD constants below.
 */
package com.xa.heard.eventbus.listentask

/**
 * 刷新操作，告知列表更新
 */
data class UpdateRequestStudentDateEvent(
    var updateType: Int
) {
    companion object {
        const val UPDATE_TYPE_REFRESH = 0
        const val UPDATE_TYPE_LOAD = 1
    }
}
