/*
 * Stateless bus signal telling RemoteAccessibilityService to refresh its engine's current remote
 * control.
 */
package com.xa.heard.utils.remotecontrol.accessibility

object UpdateCurrentRemoteControl
