/*
 * Data-class HTTP response holding one in-class record that links a user, a class and a device;
 * every field has a default.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

data class InClassResponse(
    val data: InClassBean? = null

) : HttpResponse() {
    data class InClassBean(
        val id: Long = 0,
        val userId: Long = 0,
        val userName: String = "",
        val remarks: String = "",
        val createTime: String = "",
        val classId: Long = 0,
        val identity: String = "",
        val deviceId: Long = 0
    )
}
