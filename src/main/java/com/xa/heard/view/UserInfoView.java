package com.xa.heard.view;

/**
 * The profile screen: the presenter reads the edited name, gender, birthday and avatar from it and
 * tells it how loading and saving went.
 */
public interface UserInfoView extends AppView {
    String getUsername();

    String getGander();

    String getBirthday();

    String getIconPath();

    void getUserInfoSuccess(String s);

    void getUserInfoFail(String s);

    void submitUserInfoSuccess(String s);

    void submitUserInfoFail(String error);

    void upLoadUserIconSuccess(String s);

    void showErrorTips(String s);
}
