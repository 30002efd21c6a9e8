/*
 * Tells class lists to refresh; update is true only after device changes.
 */
package com.xa.heard.ui.questionbank.activity

data class ClassSettingChangeEvent(val update: Boolean = false)
