/*
 * Declares one form POST that sends the version type, app version and user id to
 * user/v1/check_update and emits a ResultBean wrapping an UpdateBean.
 */
package com.xa.heard.model.service;

import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.UpdateBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UpdateApi {

    @FormUrlEncoded
    @POST("user/v1/check_update")
    Observable<ResultBean<UpdateBean>> checkUpdate(@Field("version_type") String type, @Field("app_ver") String ver, @Field("user_id-LONG") Long id);
}
