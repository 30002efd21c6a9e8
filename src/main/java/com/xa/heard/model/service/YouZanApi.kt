package com.xa.heard.model.service

import com.xa.heard.utils.rxjava.response.YouzanLogoutResponse
import com.xa.heard.utils.rxjava.response.YouzanResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** 关于有赞 */
interface YouZanApi {
    /** 登录同步用户到有赞 */
    @FormUrlEncoded
    @POST("sso/open/login")
    fun youzanLogin(
        @Field("client_id") client_id: String,
        @Field("client_secret") client_secret: String,
        @Field("open_user_id") open_user_id: String,
        @Field("kdt_id") kdt_id: Int
    ): Observable<YouzanResponse>

    /** 注销有赞会话 */
    @FormUrlEncoded
    @POST("sso/open/logout")
    fun youzanLogout(
        @Field("client_id") client_id: String,
        @Field("client_secret") client_secret: String,
        @Field("open_user_id") open_user_id: String
    ): Observable<YouzanLogoutResponse>
}
