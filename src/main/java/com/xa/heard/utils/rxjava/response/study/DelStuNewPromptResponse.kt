/*
 * Adds a nullable Long data payload, starting at 0, to HttpResponse.
 */
package com.xa.heard.utils.rxjava.response.study

import com.xa.heard.model.network.HttpResponse

class DelStuNewPromptResponse : HttpResponse() {

    var data: Long? = 0
}
