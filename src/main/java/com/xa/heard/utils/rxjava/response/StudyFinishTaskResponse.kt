/*
 * Extends HttpResponse with a nullable pair of counts: total tasks and finished tasks.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class StudyFinishTaskResponse : HttpResponse() {

    var data: DataBean? = null

    data class DataBean(
            var total: Int, //总任务数
            var finsh: Int //已完成任务数
    )
}
