/*
 * Callback that receives an arbitrary object together with an int position.
 */
package com.xa.heard.view;

public interface SendMessageWithPosition {
    public void sendMsgWithPosition(Object obj, int position);
}
