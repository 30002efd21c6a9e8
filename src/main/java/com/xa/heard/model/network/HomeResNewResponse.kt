package com.xa.heard.model.network

import com.google.gson.annotations.SerializedName

/**
 * @desc :首页数据
 */
class HomeResNewResponse(@SerializedName("special_param") var specialParam: SpecialParam?,
                         var data: HomeDataBean) : HttpResponse()
