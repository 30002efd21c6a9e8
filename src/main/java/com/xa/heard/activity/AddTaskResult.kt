/*
 * Handles the reply to a task-add request. A response whose ret is true hands its data to
 * onSuccess, and a failure goes to TaskUtil.handleResult together with the request map.
 */
package com.xa.heard.activity

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.util.TaskUtil

class AddTaskResult internal constructor(
    private val onSuccess:(String)->Unit,
    private val activity: SpeakerChatActivity,
    private val requestMap: HashMap<String, String>
) : Result<ResultBean<String>>() {
        override fun get(response: ResultBean<String>?) {
            when (response?.ret) {
                true -> {
                    // If data is null, onSuccess gets an empty string, so the id it receives is
                    // never null.
                    onSuccess(response.data ?: "")
                }
                else -> {
                }
            }
        }

        override fun fail(errCode: Int, errMsg: String?): Boolean {
            // A null errMsg becomes an empty string, and fail returns whatever
            // TaskUtil.handleResult returns.
            return TaskUtil.handleResult(activity, errCode, errMsg?:"", requestMap, true, onSuccess)
        }

        override fun over(success: Boolean) {

        }
    }
