package com.xa.heard.eventbus

/**
 * A student group got a new name: the group's screens show it.
 */
data class UpdateStuGroupNameEvent(val name: String)
