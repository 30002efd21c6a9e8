/*
 * Retrofit declarations for resource and tag calls: each method POSTs to a relative path and
 * returns an RxJava Observable wrapping a ResultBean, with form fields named by @Field. The
 * Retrofit instance needs an RxJava call adapter to return these types.
 */
package com.xa.heard.model.service;

import com.xa.heard.model.bean.ResTopicBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.network.ResBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AudioApi {

    //根据资源id获取资源信息
    @FormUrlEncoded
    @POST("res/v1/get")
    Observable<ResultBean<ResBean.ItemsBean>> getResById(@Field("id") String id);

    //所有的标签
    @POST("tag/v1/query")
    Observable<ResultBean<List<ResTopicBean>>> getUserAllTags();
    /**
     * Overload on the same query path that adds a form-encoded user_id; a null user_id is dropped
     * by Retrofit, making the request match the no-argument version.
     */
    @FormUrlEncoded
    @POST("tag/v1/query")
    Observable<ResultBean<List<ResTopicBean>>> getUserAllTags(@Field("user_id" )Long user_id);

    //更新用户的标签
    @FormUrlEncoded
    @POST("tag/v1/update")
    Observable<ResultBean<List<ResTopicBean>>> updateUserTags(@Field("user_id") Long user_id,
                                                              @Field("tags")   String tags
    );
    //用户的标签
    @FormUrlEncoded
    @POST("tag/v1/user_tags")
    Observable<ResultBean<List<ResTopicBean>>> getUserTags(@Field("user_id") Long user_id);

    //资源的标签
    @FormUrlEncoded
    @POST("res/v1/topic/filter_query")
    Observable<ResultBean<List<ResTopicBean>>> getResTopicFilter(@Field("type") String type,
                                                                  @Field("topic_name") String topic_name,
                                                                  @Field("classify") String classify
    );

    /**
     * Sends only collect_id; the result carries a string payload.
     */
    @FormUrlEncoded
    @POST("res/v1/collect/delete")
    Observable<ResultBean<String>> removeCollectRes(@Field("collect_id") String collect_id);
}
