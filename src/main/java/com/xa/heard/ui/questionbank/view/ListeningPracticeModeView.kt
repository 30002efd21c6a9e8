/*
 * Declares one method that delivers the listening-mode list to a screen.
 */
package com.xa.heard.ui.questionbank.view

import com.xa.heard.ui.questionbank.bean.ListenModeBean
import com.xa.heard.view.AppView

interface ListeningPracticeModeView : AppView {

    fun callbackListenModel(list: MutableList<ListenModeBean>)
}
