/*
 * Settings contract: results come back as integral text, a tag list and a mark total, while
 * getters hand over the phone number and label strings.
 */
package com.xa.heard.ui.mainlisten.view

import com.xa.heard.model.bean.ResTopicBean
import com.xa.heard.view.AppView

interface USettingView: AppView {
    fun callbackUpdate()
    fun callbackUserIntegral(data: String)
    /**
     * List<out ResTopicBean> accepts lists of any ResTopicBean subtype.
     */
    fun callbackUserTags(data: List<out ResTopicBean>)
    fun getUserPhoneNum(): String
    fun getBuyCenterLabel(): String
    fun getQRCodeLabel(): String
    fun getCallPhoneNumber(): String

    fun callbackUserMarkTotal(markTotal: Int)
}
