package com.xa.heard.activity

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.util.TaskUtil

/**
 * Result callback for task edits; mirrors AddTaskResult but passes false to TaskUtil.handleResult.
 */
class EditTaskResult internal constructor(
    private val onSuccess:(String)->Unit,
    private val activity: SpeakerChatActivity,
    private val requestMap: HashMap<String, String>
) : Result<ResultBean<String>>() {
        override fun get(response: ResultBean<String>?) {
            when (response?.ret) {
                true -> {
                    // Unlike AddTaskResult, data is passed on without an empty-string fallback.
                    onSuccess(response.data)
                }
                else -> {
                }
            }
        }

        override fun fail(errCode: Int, errMsg: String?): Boolean {
            return TaskUtil.handleResult(activity, errCode, errMsg?:"", requestMap, false, onSuccess)
        }

        override fun over(success: Boolean) {

        }
    }
