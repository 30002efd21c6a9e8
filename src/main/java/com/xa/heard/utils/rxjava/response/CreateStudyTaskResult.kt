/*
 * Response whose data field is a single Long result of creating a study task.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

data class CreateStudyTaskResult(var data: Long):HttpResponse(){
}
