package com.xa.heard.eventbus;

//退回服务端的音频播放
public class ReturnBorrow {

    //当用户退回邀请用户资源之后需要停止播放
}
