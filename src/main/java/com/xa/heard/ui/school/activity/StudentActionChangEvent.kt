/*
 * Immutable value with a single isUpdate flag, plus data-class equality and copy.
 */
package com.xa.heard.ui.school.activity

data class StudentActionChangEvent(val isUpdate: Boolean)
