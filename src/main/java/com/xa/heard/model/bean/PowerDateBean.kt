/*
 * Pairs a power name string with a mutable boolean type flag.
 */
package com.xa.heard.model.bean

data class PowerDateBean (
    var power_name:String,
    var type:Boolean,
)
