/*
 * Share data for the app: title, description, picture and link, each empty by default.
 */
package com.xa.heard.model.network

data class ShareApp(var title:String = "", var descr:String = "",var pic:String = "" , var url: String = "")
