package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

/**
 * user/v1/deviceGroup/get_deviceGroup_status 的回复；调用方只看 ret。
 */
class DeviceGroupStatusResponse : HttpResponse()
