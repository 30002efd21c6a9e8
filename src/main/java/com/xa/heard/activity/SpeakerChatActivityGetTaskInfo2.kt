package com.xa.heard.activity

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.TaskInfo
import com.xa.heard.utils.rxjava.Result

/**
 * Forwards the task info only when ret is true; anything else is ignored silently.
 */
class SpeakerChatActivityGetTaskInfo2 internal constructor(
    private val onSuccess: (TaskInfo) -> Unit
) : Result<ResultBean<TaskInfo>>() {
        override fun get(response: ResultBean<TaskInfo>?) {
            when (response?.ret) {
                true -> {
                    onSuccess(response.data)
                }
                else -> {
                }
            }
        }

        override fun over(success: Boolean) {

        }
    }
