/*
 * A response body whose "data" field, mapped through Gson's SerializedName, holds question task
 * info and an answer time, defaulting to an empty list and zero.
 */
package com.xa.heard.ui.listeningtask.bean

import com.google.gson.annotations.SerializedName
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.utils.rxjava.response.study.SearchQuestionResponse

data class SearchQuestionInfoBean(
        @SerializedName("data") var data: DataBean? = DataBean()
) : HttpResponse(){

    data class DataBean(
            var taskInfo: List<SearchQuestionResponse.QuestionInfoData>? = emptyList(),
            var ansTime : Long = 0
    )
}
