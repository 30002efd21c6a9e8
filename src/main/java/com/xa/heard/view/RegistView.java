/*
 * Registration screen that supplies a username, code and password and receives the send,
 * phone-exists and success callbacks.
 */
package com.xa.heard.view;

public interface RegistView extends AppView {

    void registSuccess();

    void phoneExist(String code);

    void sendMessageSuccess(String code);

    String getUsername();

    String getVilidateCode();

    String getPassword();
}
