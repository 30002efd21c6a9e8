/*
 * Pairs a mutable start time string with an expiry flag.
 */
package com.xa.heard.ui.listeningtask.bean

data class DateTaskBean (
        var startTime: String,
        var isExpired: String
)
