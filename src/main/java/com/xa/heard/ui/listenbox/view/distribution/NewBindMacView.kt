/*
 * Pushes the organisation name the MAC will be bound to.
 */
package com.xa.heard.ui.listenbox.view.distribution

import com.xa.heard.view.AppView

interface NewBindMacView: AppView {

    fun updateBindingOrgName(orgName: String)

}
