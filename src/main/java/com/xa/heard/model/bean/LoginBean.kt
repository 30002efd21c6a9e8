package com.xa.heard.model.bean

import com.google.gson.annotations.SerializedName

/**
 * The "login" part of a sign-in answer: the user id, the tokens and the credentials the server
 * hands back for later automatic sign-ins. type is "yes" for a guest.
 */
class LoginBean(
    @SerializedName("user_id") var userId: Long = 0L,
    var type: String? = null,
    @SerializedName("access_token") var accessToken: String = "",
    @SerializedName("expires_in") var expiresIn: String = "",
    @SerializedName("refresh_token") var refreshToken: String = "",
    var password: String = "",
    @SerializedName("wx_password") var wxPassword: String = "",
    @SerializedName("openid") var openId: String = ""
)
