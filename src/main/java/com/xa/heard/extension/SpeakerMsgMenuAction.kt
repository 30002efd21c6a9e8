/*
 * Function object that takes a menu id and does nothing.
 */
package com.xa.heard.extension

/**
 * showSpeakerMsgMenu 菜单项的默认点击事件
 *
 */
internal object SpeakerMsgMenuAction : (Int) -> Unit {
    override fun invoke(menuId: Int) {}
}
