package com.xa.heard.eventbus;

//做个通知
public class ChangeGroup {

    //当用户编辑房间成功时，通知页面更新
}
