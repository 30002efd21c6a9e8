/*
 * Carries a teacher-list response: it extends HttpResponse with a nullable list of DataBean
 * records, each of which can be put in an Android Bundle or Intent as a Parcelable.
 */
package com.xa.heard.utils.rxjava.response

import android.os.Parcelable
import com.xa.heard.model.network.HttpResponse
import kotlinx.parcelize.Parcelize
import java.util.ArrayList

/**
 * 老师列表返回数据
 */
class FindTeacherReponse : HttpResponse() {
    /**
     * Starts as null, so callers must check for null before reading the list.
     */
    var data: ArrayList<DataBean>? = null

    @Parcelize
    data class DataBean(
        var user_tel: String,
        var user_name: String,
        var section: String,
        var headPic: String,
        var is_show: String,
        var attention_status: String,
        var user_id: String,
        var org_id: String,
        var subject_name: String,
        var id: String,
        var time: String,
        var org_name: String,
        var class_name: String,
        var attention_id: String
    ) : Parcelable

}
