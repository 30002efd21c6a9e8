/*
 * Mutable pair of an integer position and its string data.
 */
package com.xa.heard.ui.listeningtask.bean

data class SelectPosAndDataBean(
    var position: Int,
    var data: String
)
