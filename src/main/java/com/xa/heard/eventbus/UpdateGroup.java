package com.xa.heard.eventbus;

//做个通知
public class UpdateGroup {

//当用户创建房间成功后通知，刷新数据
}
