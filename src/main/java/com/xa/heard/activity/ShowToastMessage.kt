/*
 * Shows the received message string as a toast through ToastUtil.
 */
package com.xa.heard.activity

import com.xa.heard.utils.rxjava.ToastUtil

private object ShowToastMessage:Function1<String, Unit>{
    override fun invoke(msg: String) {
        ToastUtil.show(msg.toString())
    }
}
