/*
 * Holds a response whose data is a list of entries, each pairing res_count with one
 * RmsUserFileGroup record and selection fields that default to false, zero and empty strings.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

import java.util.ArrayList

class QueryTeacherResContentResponse : HttpResponse() {

    /**
     * Null by default, so readers must handle a missing list as well as an empty one.
     */
    var data: ArrayList<DataBean>? = null

    data class DataBean(
        var res_count: Int,
        var rmsUserfileGroup: RmsUserFileGroup,
        var isSelect: Boolean? = false,
        var selectCount: Int? = 0,
        var selectIds: String? = "",
        var resIds: String? = ""
    )

    /**
     * Only imgUrl is nullable and has a default; every other field must be passed when
     * constructing.
     */
    data class RmsUserFileGroup(
        /**
         * 分组id
         */
        var id: String,
        /**
         * 系统用户Id
         */
        var userId: String,
        /**
         * 组名
         */
        var name: String,
        /**
         * 排序号
         */
        var sortNum: String,
        /**
         * 创建时间
         */
        var createTime: String,
        /**
         * 更新时间
         */
        var updateTime: String,
        /**
         * 图片网络路径地址
         */
        var imgUrl: String? = "",
        /**
         * 备注
         */
        var context: String,
        /**
         * 是否显示
         */
        var isShow: String,
        /**
         * 分组显示范围
         */
        var showGroups: String
    )
}
