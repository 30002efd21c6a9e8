/*
 * Supplies a new RemoteControlUiChange on every call, built with its no-argument constructor.
 */
package com.xa.heard.ui.listeningtask.activity.student

import com.xa.heard.utils.remotecontrol.engine.RemoteControlUiChange

internal object UiChangeFactory : () -> RemoteControlUiChange {
    override fun invoke(): RemoteControlUiChange {
        return RemoteControlUiChange()
    }
}
