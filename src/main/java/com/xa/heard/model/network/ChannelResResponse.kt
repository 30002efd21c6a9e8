package com.xa.heard.model.network

/**
 * @desc :回调频道数据
 */
class ChannelResResponse(var data: ChannelResData?) : HttpResponse()
