package com.xa.heard.model.network

/**
 * @desc :失败弹窗
 */
class FailInfo(var msg: String = "", var title: String = "")
