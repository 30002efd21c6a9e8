/*
 * Models an organisation-expiry reply: the HttpResponse base, a needRefresh flag and a nested bean
 * deriving push permission and a support phone.
 */
package com.xa.heard.model.network

import com.google.gson.annotations.SerializedName

data class OrgExpireResponse(
    val needRefresh: Int = 1,
    val data: OrgExpireBean = OrgExpireBean()
) : HttpResponse() {

    data class OrgExpireBean(
        @SerializedName("expire_time")
        val expireTime: String = "",
        val enable: Int = 0,
        private val status: Int = 1, // 0-正常 1-过期 2-缴费中
        val belonging: String = "",
        @SerializedName("service_phone")
        val servicePhone: String = "400-000-0000"
    ){
        /**
         * True only for status 0 (normal); expired (1) and paying (2) both give false.
         */
        val canPush: Boolean
            get() = status == 0

        fun getServerPhone(): String{
            // An empty phone from the server falls back to the same number as the default.
            return when (servicePhone.isEmpty()) {
                true -> "400-000-0000"
                else -> servicePhone
            }
        }
    }
}
