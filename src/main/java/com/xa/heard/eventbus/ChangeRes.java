/*
 * Carries the current resource id string in a public field.
 */
package com.xa.heard.eventbus;

//刷新共享播放列表
public class ChangeRes {
    public String currentResId;
}
