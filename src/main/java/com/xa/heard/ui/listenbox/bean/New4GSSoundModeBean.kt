/*
 * Pairs a ret flag with a nullable sound mode number.
 */
package com.xa.heard.ui.listenbox.bean

data class New4GSSoundModeBean(var ret: Boolean,var mode: Int?) {}
