/*
 * Response type holding a list of ManageCreateClassBean entries, empty by default.
 */
package com.xa.heard.utils.rxjava.response.questionbank

import com.google.gson.annotations.SerializedName
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.ui.questionbank.bean.ManageCreateClassBean

data class ClassManageListResponse(
    @SerializedName("data")
    val `data`: List<ManageCreateClassBean> = emptyList()
): HttpResponse()
