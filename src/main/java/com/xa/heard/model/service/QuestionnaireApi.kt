/*
 * Creates, searches, updates and deletes questionnaire items, each carrying a content string and
 * four answers, a_answer to d_answer, sent as form fields.
 */
package com.xa.heard.model.service

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionnaireResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

//调查问卷
interface QuestionnaireApi {

    @FormUrlEncoded
    @POST("user/v1/questionnaire/add")
    fun addQuestionnaire(@Field("content") content: String, @Field("a_answer") a_answer: String, @Field("b_answer") b_answer: String, @Field("c_answer") c_answer: String, @Field("d_answer") d_answer: String): Observable<HttpResponse>

    /**
     * Paged search where start and limit are sent alongside the id, content and answer fields.
     * None of them is nullable, so every field is always sent.
     */
    @FormUrlEncoded
    @POST("user/v1/questionnaire/search")
    fun selectQuestionnaire(@Field("tab_questionnaire_id") tab_questionnaire_id: String, @Field("start") start: Int, @Field("limit") limit: Int, @Field("content") content: String, @Field("a_answer") a_answer: String, @Field("b_answer") b_answer: String, @Field("c_answer") c_answer: String, @Field("d_answer") d_answer: String): Observable<SelectQuestionnaireResponse>

    /**
     * Overwrites all five text fields of the item picked by tab_questionnaire_id.
     */
    @FormUrlEncoded
    @POST("user/v1/questionnaire/update")
    fun editQuestionnaire(@Field("tab_questionnaire_id") tab_questionnaire_id: String, @Field("content") content: String, @Field("a_answer") a_answer: String, @Field("b_answer") b_answer: String, @Field("c_answer") c_answer: String, @Field("d_answer") d_answer: String): Observable<HttpResponse>

    /**
     * Removes the item by its id alone.
     */
    @FormUrlEncoded
    @POST("user/v1/questionnaire/delete")
    fun delQuestionnaire(@Field("tab_questionnaire_id") tab_questionnaire_id: String): Observable<HttpResponse>


}
