/*
 * View callbacks for a welcome screen: privacy-policy state, and navigation to login, main or
 * teacher confirmation.
 */
package com.xa.heard.ui.channel.view

import com.xa.heard.view.AppView

interface WelcomeV2View : AppView {
    fun hasPrivacyPolicy(has: Boolean)

    fun loginSuccess()
    fun teacherConfirm()
    fun toLogin()
    fun toMain()

    fun finishActivity()
}
