package com.xa.heard.utils.remotecontrol.engine

/**
 * Raw key codes of the remote control, as the key press detector hands them on.
 */
object RemoteControlKeyValue {
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class Value
}
