package com.xa.heard.eventbus.listentask

/**
 * A listening task got its name from the server: the task screens show it.
 */
data class UpdateTaskNameEvent(val name: String)
