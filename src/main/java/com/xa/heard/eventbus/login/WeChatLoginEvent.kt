package com.xa.heard.eventbus.login

/**
 * The code of a WeChat sign-in, from WXEntryActivity to the sign-in screen (LoginV2Activity).
 */
class WeChatLoginEvent(val code: String)
