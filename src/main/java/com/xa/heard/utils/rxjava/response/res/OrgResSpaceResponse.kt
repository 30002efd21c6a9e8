/*
 * Reports an organization's storage as remaining, total and used sizes, each a nullable number
 * that starts null.
 */
package com.xa.heard.utils.rxjava.response.res

import com.xa.heard.model.network.HttpResponse

/**
 * 组织下所有文件夹大小接口
 */

class OrgResSpaceResponse : HttpResponse() {
    val data: ResSpaceData? = null

    data class ResSpaceData(
        val remaining_space: Long? = null,
        val total_space: Long? = null,
        val used_space: Long? = null
        )
}
