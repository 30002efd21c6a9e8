/*
 * Retrofit endpoints for the listening-practice question bank: finding service products by grade
 * and subject, checking a recent purchase, loading class hours for a product, reading a class
 * hour's status and questions, submitting answers and requesting text-to-audio. Overloads with
 * stu_id send the same request with a student id added. Paths starting with / resolve from the
 * host root, while the others resolve against the base URL's path.
 */
package com.xa.heard.model.service

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.rxjava.response.questionbank.ClassHourStatusResponse
import com.xa.heard.utils.rxjava.response.questionbank.HasQuestionProductResponse
import com.xa.heard.utils.rxjava.response.questionbank.ListenPracticeServiceGoodsResponse
import com.xa.heard.utils.rxjava.response.questionbank.QuestionBankDataByProductIdResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionByClassHourIdAndTypeResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface QuestionBankApi {

    @FormUrlEncoded
    @POST("product/question/get")
    fun searchListenServiceGoods(@Field("grade") grade: String, @Field("subject") subject: String): Observable<ListenPracticeServiceGoodsResponse>

    @FormUrlEncoded
    @POST("/product/question/judge")
    fun requestRecentPurchase(@Field("subject") subject: String): Observable<HasQuestionProductResponse>

    @FormUrlEncoded
    @POST("/rms/classHour/get")
    fun searchQuestionBankByProductId(@Field("productId") productId: String): Observable<QuestionBankDataByProductIdResponse>

    /**
     * Same path and productId field as the single-argument version, with stu_id added to the form
     * body.
     */
    @FormUrlEncoded
    @POST("/rms/classHour/get")
    fun searchQuestionBankByProductId(@Field("productId") productId: String,@Field("stu_id") stu_id: String): Observable<QuestionBankDataByProductIdResponse>

    @FormUrlEncoded
    @POST("/rms/classHour/getStatus")
    fun requestClassHourModeStatus(@Field("classHourId") classHourId: String): Observable<ClassHourStatusResponse>

    @FormUrlEncoded
    @POST("/rms/classHour/getStatus")
    fun requestClassHourModeStatus(@Field("classHourId") classHourId: String,@Field("stu_id") stu_id: String): Observable<ClassHourStatusResponse>

    @FormUrlEncoded
    @POST("/rms/classHour/getQuestion")
    fun searchQuestionByClassHourIdAndType(@Field("classHourId") classHourId: String, @Field("type") type: String): Observable<SelectQuestionByClassHourIdAndTypeResponse>

    @FormUrlEncoded
    @POST("rms/classHour/putAnswer")
    fun pushAnswerForQuestion(@Field("classHourId") classHourId: String, @Field("questionId") questionId: String, @Field("answer") answer: String): Observable<HttpResponse>

    /**
     * Unlike the three-argument form, this one sends listen_practice_type instead of classHourId.
     * A null type is left out of the body.
     */
    @FormUrlEncoded
    @POST("rms/classHour/putAnswer")
    fun pushAnswerForQuestion(@Field("listen_practice_type") listen_practice_type: String?, @Field("questionId") questionId: String, @Field("answer") answer: String,@Field("stu_id") stu_id: String): Observable<HttpResponse>

    /**
     * resId and type default to null, so a caller passing only key and value sends just those two
     * fields.
     */
    @FormUrlEncoded
    @POST("/user/v1/publish/question/text")
    fun searchTxtToAudio(@Field("key") key: String, @Field("value") value: String,@Field("resId") resId: String? = null, @Field("type-LONG") type: Number? = null): Observable<HttpResponse>

    /**
     * Posts an empty body to a full URL supplied by the caller.
     */
    @POST
    fun searchResBeanById(@Url url :String): Observable<HttpResponse>


}
