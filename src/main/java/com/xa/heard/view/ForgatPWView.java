/*
 * Password reset screen that supplies a username, code and password and receives the send and
 * reset results.
 */
package com.xa.heard.view;

public interface ForgatPWView extends AppView {

    void sendMessageSuccess(String message);

    String getUsername();

    String getVilidateCode();

    String getPassword();

    void resetPwSuccess(String jsonObject);
}
