/*
 * Response wrapping a single session time bean that must be given, with no default value.
 */
package com.xa.heard.utils.rxjava.response.res

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.ui.school.bean.TeachingSessionDeviceTimeBean

data class TeachingSessionTimeSearchByDateResponse(
    val data: TeachingSessionDeviceTimeBean
) : HttpResponse()
