/*
 * Holds one request's settings for the request DSL: the Observable, the toast switch, and three
 * callbacks. Their setters are private, so they are assigned only through onSuccess, onFail and
 * over.
 */
package com.xa.heard.extension

import io.reactivex.Observable

class RequestParam<R> {
    /**
     * False silences toasts only, not logging or callbacks.
     */
    var showMsg = true
    var request: Observable<R>? = null
    var _onSuccess: ((R) -> Unit)? = null
        private set
    var _onFail: ((code: Int, msg: String) -> Boolean)? = null
        private set
    var _over: ((success: Boolean) -> Unit)? = null
        private set

    fun onSuccess(block: (R) -> Unit) {
        _onSuccess = block
    }

    fun onFail(block: (Int, String) -> Boolean) {
        _onFail = block
    }

    fun over(block: (Boolean) -> Unit) {
        _over = block
    }
}
