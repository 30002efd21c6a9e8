/*
 * Retrofit endpoints for record topics: listing topics, querying one topic's records, saving,
 * modifying and deleting a topic, and adding or removing a channel from the school resources.
 * Every reply is parsed into ResultBean with the payload type given per call.
 */
package com.xa.heard.model.service

import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.RecordRes
import com.xa.heard.model.network.RecordTopic

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RecordApi {

  @FormUrlEncoded
  @POST("record/v1/add_school_res")
  fun addToSchool(@Field("channel_id") id: String): Observable<ResultBean<String>>

  @POST("record/v1/delete")
  @FormUrlEncoded
  fun deleteRecordTopic(@Field("id") id: String): Observable<ResultBean<String>>

  /**
   * No form annotation, so the request goes out with no fields.
   */
  @POST("record/v1/list")
  fun getRecordTopicList(): Observable<ResultBean<List<RecordTopic>>>

  @POST("record/v1/query")
  @FormUrlEncoded
  fun getRecords(@Field("id") topicId: String): Observable<ResultBean<RecordRes>>

  @POST("record/v1/modify")
  @FormUrlEncoded
  fun modifyRecordTopic(
    @Field("name") name: String,
    @Field("descr") descr: String,
    @Field("poster") poster: String,
    @Field("id") id: String
  ): Observable<ResultBean<String>>

  @POST("record/v1/remove_add_schoolres")
  @FormUrlEncoded
  fun removeFromSchool(@Field("channel_id") id: String): Observable<ResultBean<String>>

  /**
   * Creates a topic from the same fields modify takes, without an id.
   */
  @POST("record/v1/save")
  @FormUrlEncoded
  fun saveRecordTopic(
    @Field("name") name: String,
    @Field("descr") descr: String,
    @Field("poster") poster: String
  ): Observable<ResultBean<String>>
}
