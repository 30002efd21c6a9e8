/*
 * Bus message that makes a running RemoteAccessibilityService disable itself or open settings.
 */
package com.xa.heard.utils.remotecontrol.accessibility

data class StopRemoteAccessibilityServiceEvent(val show: Boolean = true)
