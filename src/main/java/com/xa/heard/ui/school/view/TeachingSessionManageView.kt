/*
 * Delivers device time data for a searched date, which may be null.
 */
package com.xa.heard.ui.school.view

import com.xa.heard.ui.school.bean.TeachingSessionDeviceTimeBean
import com.xa.heard.view.AppView

interface TeachingSessionManageView : AppView {
    fun callbackSearchByDate(data: TeachingSessionDeviceTimeBean?)
}
