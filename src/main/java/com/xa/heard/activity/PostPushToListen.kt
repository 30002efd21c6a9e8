/*
 * Posts a new PushToListen event on the default EventBus each time it is invoked.
 */
package com.xa.heard.activity

import com.xa.heard.eventbus.PushToListen
import org.greenrobot.eventbus.EventBus

private object PostPushToListen:Function0<Unit> {
    override fun invoke() {
        EventBus.getDefault().post(PushToListen())
    }
}
