/*
 * Callbacks for successful WeChat binding and unbinding on the account security screen.
 */
package com.xa.heard.ui.setting.view

import com.xa.heard.view.AppView

interface UAccountSecurityView : AppView {
    fun onBindWeChatSuccess()

    fun onUnBindWeChatSuccess()
}
