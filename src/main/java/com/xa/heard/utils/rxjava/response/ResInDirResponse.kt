package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class ResInDirResponse :HttpResponse(){

    var data :DataBean? =null


    class DataBean{
        /**
        coll_times	收藏次数
        comment_times	点赞次数
        descr	描述
        duration	时长
        file_path	语音文件路径
        id	语音id
        md5	语音MD5
        name	语音名称
        play_times	播放次数
        poster	语音图片名称
         */
    var needRefresh :Int =0
        /**
         * Null until a response carries a value.
         */
        var timestampLast :String? =null
        /**
         * Starts as an empty list, so callers can iterate it without a null check.
         */
        var res_list: List<com.xa.heard.utils.rxjava.response.ResInDirResponse.DataBean.ResListBean> = ArrayList()


        /**
         * Counts default to zero and text fields to empty text when a value is not supplied.
         */
        class ResListBean {
            var coll_times: Int = 0
            var comment_times: Int = 0
            var duration: Int = 0
            var play_times: Int = 0
            var file_path: String = ""
            var descr: String = ""
            var name: String = ""
            var id: String = ""
            var poster: String = ""
            var md5: String = ""
        }
    }
}
