package com.xa.heard.utils.rxjava.response.questionbank

import com.google.gson.annotations.SerializedName
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean

/**
 * @desc 教师查询加入班级请求接口 返回结果对象
 *
 */
data class SearchJoinClassResponse @JvmOverloads constructor(
    @SerializedName("data")
    val data: ManageCreateClassBean ?= null
): HttpResponse()
