/*
 * Models a reply holding two student lists, each student with its groups; Gson annotations map
 * camel-case JSON keys onto snake-case fields.
 */
package com.xa.heard.utils.rxjava.response

import com.google.gson.annotations.SerializedName
import com.xa.heard.model.network.HttpResponse

class QueryStudentDatasResponse : HttpResponse() {


    var data: Data? =null

    class Data {
        /**
         * Both lists start empty, not null, before any values are filled in.
         */
        var study_list = mutableListOf<Student>()
        var exist_study_list = mutableListOf<Student>()
    }

    /**
     * The JSON key studentStage fills school_type and patriarchPhone fills student_tel, so these
     * field names differ from the wire names.
     */
    data class Student(
            @SerializedName("studentName")
            var student_name: String = "",
            @SerializedName("studentClass")
            var student_class: String = "",
            @SerializedName("studentGrade")
            var student_grade: String = "",
            var teacher_id: String = "",
            @SerializedName("studentStage")
            var school_type: String = "",
            var student_id: String = "",
            var id: String = "",
            var time: String = "",
            var headPic: String = "",
            @SerializedName("patriarchPhone")
            var student_tel: String = "",
            var groups:MutableList<Groups>
    )

    data class Groups(
            var group_id: String,
            var group_name: String
    )
}
