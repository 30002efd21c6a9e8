/*
 * Home page extras: title and icon read from snake_case JSON keys, plus an optional pop-up and
 * reading module.
 */
package com.xa.heard.model.network

import com.google.gson.annotations.SerializedName

data class SpecialParam(
        @SerializedName("home_title")
        var homeTitle: String = "",
        @SerializedName("home_icon")
        var homeIcon: String = "",
        var pop: PopBean? = null,
        var readModule: HomeDataBean.ModulesBean? = null
)
