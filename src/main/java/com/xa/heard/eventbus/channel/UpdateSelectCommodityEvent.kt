/*
 * Wraps one mutable Boolean; data class equality compares only that flag.
 */
package com.xa.heard.eventbus.channel

data class UpdateSelectCommodityEvent(var type:Boolean) {
}
