/*
 * Screen contract reporting upload-button state and receiving period, subject ids and names, and
 * network-error updates.
 */
package com.xa.heard.ui.certification.view

import com.xa.heard.view.AppView

interface OldUserCertificationView : AppView {

    fun notifyUploadBtnState():Boolean
    fun showNetError(show: Boolean)
    fun resultPeriod(period: String)
    fun resultSubject(
        subIds: String,
        subNames: String
    )
}
