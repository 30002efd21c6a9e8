/*
 * Response whose data is a Boolean that falls back to false when not given.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

data class DataBoolResponse(val data: Boolean=false) : HttpResponse()
