package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

/**
 * All resources of a long-term task: data is their ids as one comma-separated string.
 */
class LongTermAllReResponse : HttpResponse() {
    var data: String? = null
}
