package com.xa.heard.eventbus;

//当清空共享播放列表后，若有播放的音频，需要做一个清空的逻辑
public class NoNextSong {
}
