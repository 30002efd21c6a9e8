/*
 * Receives a resource item and asks the activity to show the push. It combines the stored type,
 * task id, resource id and duration with the item's md5.
 */
package com.xa.heard.activity

import com.xa.heard.model.network.ResBean

private class PushPerformCallback(private val activity: SpeakerChatActivity, private val type: Int, private val tId: String, private val resId: String, private val duration: Long):Function1<ResBean.ItemsBean, Unit> {
    override fun invoke(resItem: ResBean.ItemsBean) {
        activity.showPush(type, tId, resId, duration, resItem.md5)
    }
}
