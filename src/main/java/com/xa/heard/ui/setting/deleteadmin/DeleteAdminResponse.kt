/*
 * Delete reply adding an optional untyped data field to HttpResponse.
 */
package com.xa.heard.ui.setting.deleteadmin

import com.xa.heard.model.network.HttpResponse

data class DeleteAdminResponse(val data:Any?=null):HttpResponse(){

}
