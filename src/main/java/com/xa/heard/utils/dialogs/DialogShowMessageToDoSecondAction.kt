/*
 * A singleton action whose invoke returns at once without side effects.
 */
package com.xa.heard.utils.dialogs

/** Default no-op action. */
internal object DialogShowMessageToDoSecondAction : () -> Unit {
    override fun invoke() {
    }

}
