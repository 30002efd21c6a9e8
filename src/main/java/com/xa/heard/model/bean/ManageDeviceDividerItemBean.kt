/*
 * Data class holding two mutable strings: a left title and a right title.
 */
package com.xa.heard.model.bean

data class ManageDeviceDividerItemBean (
    var left_title:String,
    var right_title:String,
)
