package com.xa.heard.activity

import com.xa.heard.model.network.ResBean

/**
 * Stateless no-op used where a resource callback is required.
 */
internal object SpeakerChatActivityGetResById1 : (ResBean.ItemsBean) -> Unit {
        override fun invoke(it: ResBean.ItemsBean) {

        }
    }
