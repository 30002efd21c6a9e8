/*
 * Names the two modes SelectRemoteModeIntent can carry, which may also be null.
 */
package com.xa.heard.mvi.studytasklist.mvi

enum class SelectRemoteMode {
    Screen,
    RemoteControl
}
