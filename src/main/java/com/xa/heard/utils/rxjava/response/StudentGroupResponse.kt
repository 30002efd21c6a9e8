package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

import java.util.ArrayList

class StudentGroupResponse : HttpResponse(){
    var data : ArrayList<DataBean> = arrayListOf()

    class DataBean{
        var status = 0 //分组是否生效
        var descr =""  //分组描述
        var update_time =""//分组更新时间
        var create_time =""//分组创建时间
        var group_name =""//分组名称
        var teacher_id =""//教师id
        var org_id =""//机构id
        // The member count is a String, not a number, so parse it before doing arithmetic.
        var count = ""  //人数
        var icon =""/*"分组头像"*/
        var id =""/*"分组id"*/
        var poster ="" /*"分组海报"*/
    }
}
