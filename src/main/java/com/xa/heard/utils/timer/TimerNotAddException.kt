/*
 * Thrown by Timer.start when no timer is registered for the tag.
 */
package com.xa.heard.utils.timer

class TimerNotAddException(msg: String = "") : Exception(msg)
