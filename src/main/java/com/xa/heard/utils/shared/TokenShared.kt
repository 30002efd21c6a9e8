/*
 * Stores the access token, its expiry value and the refresh token as strings in SP; each getter
 * returns an empty string when unset, and each setter writes through putStringWait.
 */
package com.xa.heard.utils.shared

import com.xa.heard.utils.rxjava.util.SP

object TokenShared {
    @JvmStatic
    fun getAccessToken(): String = SP.getString("accessToken", "")

    @JvmStatic
    fun setAccessToken(value: String) = SP.putStringWait("accessToken", value)

    @JvmStatic
    fun getExpiresIn(): String = SP.getString("expiresIn", "")

    @JvmStatic
    fun setExpiresIn(value: String) = SP.putStringWait("expiresIn", value)

    @JvmStatic
    fun getRefreshToken(): String = SP.getString("refreshToken", "")

    @JvmStatic
    fun setRefreshToken(value: String) = SP.putStringWait("refreshToken", value)

}
