package com.xa.heard.eventbus

/** 课程班通知切换成老师自动登录 */
class GotoTeacherEvent
