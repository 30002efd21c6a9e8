/*
 * Delivers one resource item. A response whose ret is true passes its data to onResponse
 * unchanged; a null response or a ret that is false or null is ignored.
 */
package com.xa.heard.activity

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.rxjava.Result

class ResByIdResult internal constructor(
    private val onResponse: (ResBean.ItemsBean) -> Unit
) : Result<ResultBean<ResBean.ItemsBean>>() {
        override fun get(response: ResultBean<ResBean.ItemsBean>?) {
            when (response?.ret) {
                true -> {
                    onResponse(response.data)
                }
                else -> {
                }
            }
        }

        override fun over(success: Boolean) {

        }
    }
