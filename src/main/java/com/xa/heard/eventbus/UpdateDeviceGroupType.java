package com.xa.heard.eventbus;

//做个通知
public class UpdateDeviceGroupType {

    //当用户创建房间后，调用该通知表示数据有更新，需要重新刷新设备组数据
}
