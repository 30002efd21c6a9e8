/*
 * Screen contract that receives a report request's single boolean outcome.
 */
package com.xa.heard.ui.setting.view

import com.xa.heard.view.AppView

interface ReportView : AppView {

    /**
     * 举报
     */
    fun reportResult(result: Boolean)

}
