/*
 * Carries whether the IP middleware is online, defaulting to true when no argument is given.
 */
package com.xa.heard.model.cache

data class IPMiddlewareStateChange(val isOnline: Boolean = true)
