package com.xa.heard.view;

/**
 * The teacher data screens: told whether the data was sent and whether the edit was saved.
 */
public interface TeacherInfoDataView extends AppView {
    void getPushType(boolean type);

    void getTeacherEditInfo(boolean type);
}
