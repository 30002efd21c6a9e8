package com.xa.heard.view;

/**
 * The teacher's examine screen: told whether the audit was sent.
 */
public interface TeacherToExamineView extends AppView {
    void getExamineToAudit(boolean type);
}
