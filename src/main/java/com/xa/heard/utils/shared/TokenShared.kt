package com.xa.heard.utils.shared

import com.xa.heard.utils.rxjava.util.SP

object TokenShared {
    /**
     * The token fields default to an empty string when nothing is stored, and each write uses the
     * waiting variant.
     */
    @get:JvmStatic
    @set:JvmStatic
    var accessToken: String
        get() = SP.getString("accessToken", "")
        set(value) = SP.putStringWait("accessToken", value)

    @get:JvmStatic
    @set:JvmStatic
    var expiresIn: String
        get() = SP.getString("expiresIn", "")
        set(value) = SP.putStringWait("expiresIn", value)

    @get:JvmStatic
    @set:JvmStatic
    var refreshToken: String
        get() = SP.getString("refreshToken", "")
        set(value) = SP.putStringWait("refreshToken", value)

}
