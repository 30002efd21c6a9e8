/*
 * Pairs a grade with a term; both default to null.
 */
package com.xa.heard.ui.questionbank.bean

data class WrongFilterGradeBean(var grade: String? = null, var term: String? = null)
