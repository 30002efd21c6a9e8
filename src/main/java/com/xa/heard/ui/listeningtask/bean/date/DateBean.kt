/*
 * Mutable holder for week and month numbers plus two flags, one nullable.
 */
package com.xa.heard.ui.listeningtask.bean.date

data class DateBean(
    var week: Int,
    var sign: Boolean,
    var month: Int,
    var isFlag: Boolean ?= null
)
