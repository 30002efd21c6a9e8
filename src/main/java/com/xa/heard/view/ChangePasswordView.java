/*
 * Password change screen that supplies the old, new and confirmation entries and receives a
 * success string or an error message.
 */
package com.xa.heard.view;

public interface ChangePasswordView extends AppView {

    void chageSucess(String tjson);

    void passwordError(String errorMsg);

    String getOldPassword();

    String getNewPassword();

    String getConfirmPassword();

}
