/*
 * Data class reply wrapping a list of ClassDeviceBean, empty by default.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.ui.questionbank.bean.ClassDeviceBean

data class ClassDeviceListResponse(val data: List<ClassDeviceBean> = ArrayList()) : HttpResponse()
