/*
 * Version check request.
 */
package com.xa.heard.model.service

import com.xa.heard.model.bean.CheckVersionBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

//版本检测
interface HelpApi {

  /**
   * Sends the given value as the soft_ver form field and parses the reply into CheckVersionBean.
   */
  @FormUrlEncoded
  @POST("user/v1/checkVersion")
  fun checkVersion(@Field("soft_ver") version_type: String): Observable<CheckVersionBean>

}
