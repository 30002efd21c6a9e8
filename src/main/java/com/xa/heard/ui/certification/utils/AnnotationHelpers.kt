package com.xa.heard.ui.certification.utils

// user info page type

const val NEW_USER_INIT_INFO:Int=0  //新用户获得初始信息

const val OLD_USER_ATTESTATION_INDO:Int=1  // 老用户认证信息

const val EDIT_INFO:Int=2   // 编辑资料
