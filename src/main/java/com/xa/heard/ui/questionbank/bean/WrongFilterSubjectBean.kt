/*
 * Groups edition beans under one subject; the list defaults to null.
 */
package com.xa.heard.ui.questionbank.bean

data class WrongFilterSubjectBean(
        var subject: String? = null,
        var list: ArrayList<WrongFilterEditionBean>? = null
)
