/*
 * Declares two form POSTs for the logging service: one uploads behaviour logs together with device
 * details, and one reports the resource now playing and how long it has played. Both return cold
 * RxJava Observables, so nothing is sent until subscription.
 */
package com.xa.heard.model.service;

import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.network.HttpResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Form keys go out exactly as written, including the -ARRAY and -INT suffixes. The Java parameter
 * mode fills the model key. All logs travel as one string, and the int duration is written as
 * decimal text.
 */
public interface LogApi {

    /**
     * @param bhv_source 行为来源：1：移动应用版本；2：PC版本
     * @param mode       手机系例
     * @param os_ver     手机操作系统版本号
     * @param resolution 手机解析度(DPI)
     * @param uuid       本机ID
     */
    @FormUrlEncoded
    @POST("log/v1/behavior_log_write")
    Observable<ResultBean<String>> uploadLog(@Field("bhv_source") String bhv_source,
                                             @Field("model") String mode,
                                             @Field("os_ver") String os_ver,
                                             @Field("resolution") String resolution,
                                             @Field("uuid") String uuid,
                                             @Field("logs-ARRAY") String logs);

    /**
     * 正在播放的资源
     */
    @FormUrlEncoded
    @POST("log/v1/play_schedule_write ")
    Observable<HttpResponse> pushPlayPos(@Field("play_type_id") String typeId,
                                         @Field("play_duration-INT") int duration,
                                         @Field("type") String type,
                                         @Field("res_id") String res_id);
}
