/*
 * Response type whose data holds a list of ButtonResBean entries, empty by default.
 */
package com.xa.heard.utils.rxjava.response.questionbank

import com.xa.heard.model.network.HttpResponse
import com.xa.heard.ui.school.bean.ButtonResBean

data class ButtonResSearchResponse(
    val data: List<ButtonResBean> = emptyList()
): HttpResponse()
