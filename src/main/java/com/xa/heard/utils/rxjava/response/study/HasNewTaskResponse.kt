/*
 * Adds a nullable Boolean data flag to HttpResponse, false until set.
 */
package com.xa.heard.utils.rxjava.response.study

import com.xa.heard.model.network.HttpResponse

/**
 *    Describe: 判断是否有新的任务
 */
class HasNewTaskResponse : HttpResponse() {

    var data: Boolean? = false

}
