package com.xa.heard.eventbus;

/**
 * status holds 1 while playing and 2 when paused.
 */
public class DetailPlay {
    //在播放详情界面使用
// 1 为 正在播放     2 为 暂停播放
    public int status;
}
