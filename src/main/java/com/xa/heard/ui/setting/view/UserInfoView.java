/*
 * Contract between a user profile screen and its logic: result callbacks for fetching and
 * submitting profile data, uploading an icon, and binding or unbinding Wx, plus getters that hand
 * the logic the values currently entered on the form.
 */
package com.xa.heard.ui.setting.view;

import com.xa.heard.view.AppView;

public interface UserInfoView extends AppView {
    void getUserInfoSuccess(String msg);

    void getUserInfoFail(String msg);

    void submitUserInfoSuccess(String msg);

    void submitUserInfoFail(String msg);

    /**
     * Receives the id returned for the uploaded icon, not the local path that getIconPath
     * supplies.
     */
    void upLoadUserIconSuccess(String photoId);

    void resultBindWx(boolean bResult);

    void resultUnBindWx(boolean bResult);

    void showErrorTips(String msg);

    String getIconPath();

    String getUsername();

    String getBirthday();

    String getGander();

    String getDeviceIds();

    String getStudentGrade();

    String getStudentClass();

    String getSubjectId();

    String getClassName();

    String getSubjectName();
}
