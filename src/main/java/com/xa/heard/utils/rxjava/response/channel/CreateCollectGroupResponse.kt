/*
 * Response for creating a group, whose data holds a Long id that defaults to zero.
 */
package com.xa.heard.utils.rxjava.response.channel

import com.xa.heard.model.network.HttpResponse

data class CreateCollectGroupResponse(val data: DataBean = DataBean()) : HttpResponse() {

   data class DataBean(val id: Long = 0)

}
