package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

/**
 * share/v1/get_dailyurl 的回复；调用方只看 ret。
 */
class ShareUrlResponse : HttpResponse()
