/*
 * Holds the parsed result of a program search, with Gson mapping the JSON onto these classes. The
 * top level carries an optional list of ResBean. Each ResBean wraps one audio item's details, a
 * DataBean, under the res_info key. Gson takes JSON keys from property names, so snake_case and
 * camelCase names appear side by side, and only freeFlag is renamed, from free_flag.
 */
package com.xa.heard.utils.rxjava.response

import com.google.gson.annotations.SerializedName
import com.xa.heard.model.network.HttpResponse

/**
 * 搜索节目列表
 */
class SearchResInfoResponse : HttpResponse() {

    /**
     * Gson fills this field by reflection; when the response has no data key it stays null, so
     * callers must check for null before iterating.
     */
    val data: List<ResBean>? = null

    /**
     * Gson creates these classes without running their constructors, so a missing key leaves a
     * non-null property null and skips defaults such as res_price.
     */
    data class ResBean(
            var res_info: DataBean,
            var res_schedule: String,
            var count: Int
    )

    /**
     * 音频
     */
    data class DataBean(
            var userId: Long,
            var groupId: Long,
            var filePath: String,
            var playTimes: Int,          //播放量
            var collTimes: Int,          //收藏量
            var commentTimes: Int,       //评论量
            var createTime: String,      //创建时间
            var updateTime: String,      //修改时间
            var dataState: Int,
            var lifeType: Int,
            var handleState: Int,
            var icon: String,            //封面
            var sortNum: String,         //排序
            var type: String,
            @SerializedName("free_flag")
            var freeFlag: Int,
            var id: String,
            var group_id: String,
            var name: String,            //音频名称
            var ext: String,
            var mime: String,
            var file_path: String,
            var descr: String,           //描述
            var md5: String,             //md5校验
            var kbps: Int,               //音频码率
            var eq: String,
            var size: Int,
            var duration: Int,
            var poster: String,          //海报
            var play_times: Int,         //播放量
            var coll_times: String,      //收藏量
            var comment_times: String,   //评论量
            var org_id: String,          //机构id
            var upload_user_id: String,  //上传者id
            var create_time: String,     //创建时间
            var update_time: String,     //更新时间
            var data_state: String,
            var life_type: String,
            var handle_state: String,
            var download_flag: String,
            var tags: String,            //标签
            var channel_ids: String,
            var channel_id: String,
            var channel_name: String,    //频道名称
            var channel_poster: String,  //频道图标
            var channel_click_times: String,
            var res_price: Float = 0f,   //价格
            var price: Float? = null
    )
}
