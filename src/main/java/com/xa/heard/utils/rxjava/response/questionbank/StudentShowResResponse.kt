package com.xa.heard.utils.rxjava.response.questionbank

import com.xa.heard.model.network.HttpResponse

/**
 * Answer of the student-show resource call; callers read only ret and the error fields.
 */
class StudentShowResResponse : HttpResponse()
