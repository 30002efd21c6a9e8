/*
 * Marker class with no fields; only its type carries meaning.
 */
package com.xa.heard.eventbus;

public class TouristLoginSuccess {

    //当点击游客时，由登录页跳转提示页面，点击获取验证码时，进入主页面
    //做个通知
}
