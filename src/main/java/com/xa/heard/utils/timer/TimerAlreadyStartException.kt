/*
 * Thrown by Timer.start when the tag's timer is already running.
 */
package com.xa.heard.utils.timer

class TimerAlreadyStartException : Exception()
