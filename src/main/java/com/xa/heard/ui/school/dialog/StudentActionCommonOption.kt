package com.xa.heard.ui.school.dialog

/**
 * One choice of the student-action option sheets (classify, type, minutes, start and order
 * settings): just the text the sheet and the screens show.
 */
data class StudentActionCommonOption(val name: String) {
    override fun toString() = name
}
