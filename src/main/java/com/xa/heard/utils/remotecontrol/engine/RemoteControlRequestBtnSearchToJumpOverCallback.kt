/*
 * Turns a completion flag into the response callback: false delivers null to signal failure, while
 * true invokes nothing.
 */
package com.xa.heard.utils.remotecontrol.engine

import com.xa.heard.utils.remotecontrol.response.BtnSearchHttpResponse

private class RemoteControlRequestBtnSearchToJumpOverCallback(val onResponse: (BtnSearchHttpResponse?) -> Unit) :
    (Boolean) -> Unit {
    override fun invoke(over: Boolean) {
        if (!over) {
            onResponse.invoke(null)
        }
    }
}
