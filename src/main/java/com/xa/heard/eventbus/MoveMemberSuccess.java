package com.xa.heard.eventbus;

//做个通知
public class MoveMemberSuccess {

    //当授权管理且成功将成员移动组织房间后，通知页面更新
}
