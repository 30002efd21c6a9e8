/*
 * Models a server reply whose payload is a list of teacher records, each tied to an organisation,
 * class and subject.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

import java.util.ArrayList

class FindTeacherListResponse:HttpResponse(){
    /**
     * This starts as an empty list, so reading it without a prior assignment gives no entries.
     */
    var data:ArrayList<TeacherData>? = ArrayList()

    /**
     * Every property is a required String with no default.
     */
    data class TeacherData(var attend_id:String,var teacher_id:String,
                           var org_id:String,var teacher_name:String,
                           var org_name:String,var class_name:String,
                           var subject_name:String,var headPic:String,
                           var teacher_tel:String)
}
