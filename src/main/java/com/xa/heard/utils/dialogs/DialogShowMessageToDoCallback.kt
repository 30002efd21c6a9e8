package com.xa.heard.utils.dialogs

/** Default no-op result callback. */
internal object DialogShowMessageToDoCallback : (Boolean) -> Unit {
    /**
     * Default so the result flag may be ignored by callers.
     */
    override fun invoke(it: Boolean) {
    }

}
