package com.xa.heard.extension

/**
 * Empty callback, shared as one object so no allocation happens per use.
 */
internal object SchoolOrgResMoreMenuNoop3 : () -> Unit {
    override fun invoke() {
    }
}
