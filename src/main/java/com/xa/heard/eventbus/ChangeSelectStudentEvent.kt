package com.xa.heard.eventbus

import com.xa.heard.utils.rxjava.response.FamilyUserResponse

//切换学生
data class ChangeSelectStudentEvent(val homePage: Boolean = false,
                                    val sortedByDescending: List<FamilyUserResponse.StudentBean> = listOf(),
                                    val newStu: FamilyUserResponse.StudentBean? = null,
                                    val needClearHomeBean: Boolean = false )
