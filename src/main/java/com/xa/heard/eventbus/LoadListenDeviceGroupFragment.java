package com.xa.heard.eventbus;

//接收到该消息后，显示设备组
public class LoadListenDeviceGroupFragment {

}
