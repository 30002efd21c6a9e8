package com.xa.heard.eventbus;

//置顶、下移、删除
//通知共享播放列表刷新
//播放下一首点击不再弹框
public class UpToTop {
}
