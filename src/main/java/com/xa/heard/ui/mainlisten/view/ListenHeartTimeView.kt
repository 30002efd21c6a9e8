/*
 * Exposes one query, isPushDevice, on top of the AppView contract.
 */
package com.xa.heard.ui.mainlisten.view

import com.xa.heard.view.AppView

interface ListenHeartTimeView : AppView{
    fun isPushDevice(): Boolean
}
