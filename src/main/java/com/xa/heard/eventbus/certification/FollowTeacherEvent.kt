/*
 * Carries a teacher id, a follow flag and a count, defaulting to empty, true and zero.
 */
package com.xa.heard.eventbus.certification

data class FollowTeacherEvent(var teacherId:String = "",var isFollow:Boolean = true,var count: Int = 0) {
}
