/*
 * Carries one read-only Boolean flag; two instances are equal when their flags match.
 */
package com.xa.heard.eventbus

data class ShowIntegralDialog(val type:Boolean)
