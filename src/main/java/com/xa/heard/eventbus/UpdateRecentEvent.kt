/*
 * Carries one mutable Boolean flag, compared by value as a data class.
 */
package com.xa.heard.eventbus

data class UpdateRecentEvent(var type:Boolean) {
}
