/*
 * Collects up to four optional click handlers, one per title bar slot, through setter functions
 * called inside the onClick builder lambda; onClick then reads the stored handlers.
 */
package com.xa.heard.extension

class TitleBarListen {

    /**
     * Only the setter functions can write these fields; null means no handler is set for that
     * slot.
     */
    var _leftBtnClick: ((String) -> Unit)? = null
        private set

    var _leftTextClick: ((String) -> Unit)? = null
        private set

    var _rightBtnClick: ((String) -> Unit)? = null
        private set

    var _rightTextClick: ((String) -> Unit)? = null
        private set

    fun leftTextClick(click: (String) -> Unit) {
        _leftTextClick = click
    }

    fun leftBtnClick(click: (String) -> Unit) {
        _leftBtnClick = click
    }

    fun rightTextClick(click: (String) -> Unit) {
        _rightTextClick = click
    }

    fun rightBtnClick(click: (String) -> Unit) {
        _rightBtnClick = click
    }

    fun compile(ss: String) {

    }
}
