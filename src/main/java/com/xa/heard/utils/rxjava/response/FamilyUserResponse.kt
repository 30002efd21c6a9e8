/*
 * Models a server reply that lists students and users, using Kotlin data classes nested in an
 * HttpResponse subclass. DataBean holds two mutable lists, and both default to empty when built
 * through the constructor.
 */
package com.xa.heard.utils.rxjava.response

import com.google.gson.annotations.SerializedName
import com.xa.heard.model.network.HttpResponse

class FamilyUserResponse : HttpResponse() {
    var data: DataBean? = null



   data class DataBean(
        var students: MutableList<StudentBean> = mutableListOf(),
        var users: MutableList<UserBean> = mutableListOf())

   /**
    * Gson's SerializedName maps the JSON key studentName onto the content field. isSelect, isEdit
    * and tag default to false, false and empty.
    */
   data class StudentBean(
       var attentionNum: String = "",
       var createTime: String = "",
       var deviceId: String = "",
       var headPic: String? = "",
       var id: Long = 0,
       var patriarchPhone: String = "",
       var studentClass: String = "",
       var studentGrade: String = "",
       @SerializedName("studentName")
       var content: String = "",
       var studentSchool: String = "",
       var studentStage: String = "",
       var updateTime: String = "",
       var isSelect: Boolean = false,
       var isEdit: Boolean = false,
       var tag: String = ""
   )


   /**
    * admin_flag has no default, so every constructor call must pass it; the other fields default
    * to empty, zero or false.
    */
   data class UserBean(
       var admin_flag: Int,
       var head_pic: String = "",
       var id: Long = 0,
       var phone: String = "",
       var username: String = "",
       var vip_level: Int = 0,
       var isSelect: Boolean = false,
       var isEdit: Boolean = false
   )

}
