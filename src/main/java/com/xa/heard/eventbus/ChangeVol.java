/*
 * Carries one int volume value in a public field.
 */
package com.xa.heard.eventbus;

//刷新音量
public class ChangeVol {
    public int vol;
}
