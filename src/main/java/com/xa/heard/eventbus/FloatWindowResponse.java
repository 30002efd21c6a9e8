/*
 * Carries a position, plus volume and state that stay -1 unless set.
 */
package com.xa.heard.eventbus;

public class FloatWindowResponse {
    public int pos;
    public int volume = -1;
    //1 play  2 stop
    public int state = -1;
}
