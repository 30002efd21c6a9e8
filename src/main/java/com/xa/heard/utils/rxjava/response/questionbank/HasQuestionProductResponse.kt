package com.xa.heard.utils.rxjava.response.questionbank

import com.xa.heard.model.network.HttpResponse

/**
 * Answer of the recent-purchase query: data is the purchased product's value as one string, null
 * when the answer carries none.
 */
class HasQuestionProductResponse : HttpResponse() {
    var data: String? = null
}
