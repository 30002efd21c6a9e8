/*
 * Takes a Boolean flag and ignores it, so calling it does nothing.
 */
package com.xa.heard.ui.listeningtask.activity.student

private object ShowTipsCallback : (Boolean) -> Unit {
    override fun invoke(showTips: Boolean) {
    }
}
