/*
 * Wraps an HTTP response whose data holds a count of new messages.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class IfHaveAuthMsg: HttpResponse() {
    var data: CountBean? = null

    class CountBean {
        var count: Int = 0 //count代表有无新消息
    }
}
