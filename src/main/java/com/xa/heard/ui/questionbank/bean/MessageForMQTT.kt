/*
 * Bundles a type, a subscribe value and message text as one data object.
 */
package com.xa.heard.ui.questionbank.bean

data class MessageForMQTT(
        var type: String,
        var subscribe: String,
        var message: String
)
