package com.xa.heard.eventbus

//学生信息提交（是否保存）
data class ManageGroupCommitEvent(val mod: Int, val type: Boolean )
