package com.xa.heard.extension

/**
 * Empty callback; invoking it has no effect on state or views.
 */
internal object StudyTaskResMoreMenuNoop3 : () -> Unit {
    override fun invoke() {
    }
}
