/*
 * Carries one int position in a public field, nothing else.
 */
package com.xa.heard.eventbus;

public class DeleteRes {
    public int pos;//共享播放列表
}
