/*
 * Holds the share payload of a reply: a nullable ShareData with head picture, description,
 * picture, link, subject name and teacher name.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class ShareStudyTaskResponse : HttpResponse(){
     var data: ShareData?=null
    data class ShareData(
            var head_pic: String,
            var desc: String,
            var pic: String,
            var titel: String,
            var url: String,
            var subjectName: String,
            var teacherName: String

    )
}
