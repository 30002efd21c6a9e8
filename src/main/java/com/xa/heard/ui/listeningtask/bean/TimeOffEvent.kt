/*
 * Carries an optional JSON message, defaulting to an empty JSONObject.
 */
package com.xa.heard.ui.listeningtask.bean

import org.json.JSONObject

data class TimeOffEvent(val message: JSONObject? = JSONObject())
