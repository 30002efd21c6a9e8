package com.xa.heard.eventbus;

//接收多该消息时，从多人控制点播切换到全班点播关闭多人页面
//点击切换左上角手机图标时，需要通知多人页面
//若点击发送消息  点击与多人点播同时来临，只显示一个Activity
public class MultiClick {
    /**
     * Defaults to true, meaning the phone icon was tapped.
     */
    public boolean isPhoneClick = true;
}
