package com.xa.heard.extension

/**
 * Empty callback, shared as one object so no allocation happens per use.
 */
internal object TeacherChannelMoreNoop2 : () -> Unit {
    override fun invoke() {

    }
}
