/*
 * Event that carries an integer type, which defaults to 1.
 */
package com.xa.heard.ui.school.activity

data class TeachingSessionChangeEvent(val type: Int = 1)
