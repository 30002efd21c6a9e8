package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

/**
 * The field names in ShareData follow the keys in the sample payload below.
 */
class ShareTeacherResponse : HttpResponse() {
    /*"data": {
        "title": "分享标题",
        "descr": "分享描述",
        "pic": "分享图片",
        "url":"地址"
        }*/
     var data: ShareData?=null
    /**
     * Uses `descr` and `title`, unlike ShareStudyTaskResponse, which uses `desc` and `titel`.
     */
    data class ShareData(
            var descr: String,
            var pic: String,
            var title: String,
            var url: String
    )
}
