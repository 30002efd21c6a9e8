package com.xa.heard.eventbus;

//通过第一个界面响应返回键时，需要结束除第一个界面外的所有界面

//用于做一个标记即可 不用携带任何参数
public class PushToListen {
}
