package com.xa.heard.model.service;

import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.network.ShareApp;
import com.xa.heard.utils.rxjava.response.ShareTeacherResponse;
import com.xa.heard.utils.rxjava.response.ShareUrlResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 分享相关
 */

public interface ShareApi {

    /**
     * 分享老师
     */
    @POST("share/v1/share_teacher")
    Observable<ShareTeacherResponse> shareTeacher();

    /**
     * 分享App
     */
    @POST("share/v1/share_app")
    Observable<ResultBean<ShareApp>> shareApp();

    /**
     * 星球co|分享图片获取分享页面的url
     *
     * @param share_type      分享类型
     * @param share_title     标题
     * @param share_text      文案
     * @param share_img_url   图片
     */
    @FormUrlEncoded
    @POST("share/v1/get_dailyurl")
    Observable<ShareUrlResponse> getShareUrl(@Field("share_type") String share_type,
                                             @Field("share_title") String share_title,
                                             @Field("share_text") String share_text,
                                             @Field("share_img_url") String share_img_url);
}
