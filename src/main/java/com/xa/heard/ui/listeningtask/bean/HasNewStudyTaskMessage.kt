package com.xa.heard.ui.listeningtask.bean

/**
 * 返回学习任务列表时,有新的任务就改为true   有这个改变，代表树下学习任务列表要刷新
 */
data class HasNewStudyTaskMessage(val type: Boolean)
