/*
 * Event data class, received on the main thread by the student action screen.
 */
package com.xa.heard.ui.school.activity

data class StudentActionsChangeEvent(val update:Boolean=true)
