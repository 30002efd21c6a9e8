/*
 * Presenter for the report screen; submitReport passes a true result straight to the view, and
 * newInstance attaches that view.
 */
package com.xa.heard.ui.setting.presenter

import android.content.Context
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.setting.view.ReportView

class ReportPresenter : APresenter<ReportView>() {

    fun submitReport(context: Context) {
        mView.reportResult(true)
    }

    companion object {
        fun newInstance(v: ReportView): ReportPresenter {
            val presenter = ReportPresenter()
            presenter.mView = v
            return presenter
        }
    }
}
