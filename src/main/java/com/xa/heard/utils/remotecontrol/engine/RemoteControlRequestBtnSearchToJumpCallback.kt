/*
 * Wraps a callback that accepts null so it can be used where a non-null response callback is
 * required; each response is passed on unchanged.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.remotecontrol.response.BtnSearchHttpResponse

private class RemoteControlRequestBtnSearchToJumpCallback(onResponse: (BtnSearchHttpResponse?) -> Unit) :
    (BtnSearchHttpResponse) -> Unit {
    private val onResponse = onResponse

    override fun invoke(it: BtnSearchHttpResponse) {
        onResponse.invoke(it)
    }
}
