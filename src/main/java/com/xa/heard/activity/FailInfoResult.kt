/*
 * Wraps a request that returns a list of FailInfo. When ret is true, the data list goes to
 * onSuccess as it is; a null response or a ret that is false or null is dropped.
 */
package com.xa.heard.activity

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.FailInfo
import com.xa.heard.utils.rxjava.Result

class FailInfoResult internal constructor(
    private val onSuccess: (List<FailInfo>) -> Unit
) : Result<ResultBean<List<FailInfo>>>() {
        override fun get(response: ResultBean<List<FailInfo>>?) {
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
