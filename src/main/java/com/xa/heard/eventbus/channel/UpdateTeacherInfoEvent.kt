package com.xa.heard.eventbus.channel

/**
 *  更新老师认证信息
 */
class UpdateTeacherInfoEvent
