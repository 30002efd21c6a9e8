package com.xa.heard.extension

/**
 * Callback that deliberately does nothing; a singleton object is shared by every caller.
 */
internal object SchoolOrgResMoreMenuNoop2 : () -> Unit {
    override fun invoke() {
    }
}
