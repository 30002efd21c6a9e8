package com.xa.heard.activity

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.utils.rxjava.Result

/**
 * Result callback that ignores the response; both the success and failure branches are empty, so
 * nothing follows a reply.
 */
class SpeakerChatActivityAddRecord1 internal constructor() : Result<ResultBean<String>>() {
        override fun get(response: ResultBean<String>?) {
            when (response?.ret) {
                true -> {
                }
                else -> {
                }
            }
        }

        override fun over(success: Boolean) {

        }
    }
