/*
 * Wraps a search reply whose data is a list of StudentBean entries.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class SearchChildDataResponse : HttpResponse() {
    val data: List<FamilyUserResponse.StudentBean> = ArrayList()
}
