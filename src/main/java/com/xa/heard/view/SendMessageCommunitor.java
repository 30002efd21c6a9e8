/*
 * Callback for passing on a message, any object, or an object with its list position.
 */
package com.xa.heard.view;

public interface SendMessageCommunitor {
    void sendMessage(String message);

    void sendMsg(Object object);

    void sendMsgWithPosition(Object object, int position);
}
