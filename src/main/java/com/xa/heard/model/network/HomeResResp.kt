package com.xa.heard.model.network

/**
 * @desc :首页数据
 */
class HomeResResp(var data: HomeDataRes) : HttpResponse()
