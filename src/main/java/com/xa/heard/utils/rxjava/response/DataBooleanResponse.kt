/*
 * Response whose data is a Boolean that falls back to true when not given.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

data class DataBooleanResponse(val data: Boolean=true) : HttpResponse()
