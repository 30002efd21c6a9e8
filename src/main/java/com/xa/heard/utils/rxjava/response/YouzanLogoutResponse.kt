package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

/**
 * Answer of the shop sign-out call; nothing in the app reads more than ret and the error fields.
 */
class YouzanLogoutResponse : HttpResponse()
