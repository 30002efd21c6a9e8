package com.xa.heard.utils.rxjava.response.questionbank

import com.xa.heard.model.network.HttpResponse

/**
 * user/v1/stu_leave_message/tips 的回复：data 为 true 时学生有未读留言。
 */
class StudentLeaveMessageTipResponse(var data: Boolean = false) : HttpResponse()
