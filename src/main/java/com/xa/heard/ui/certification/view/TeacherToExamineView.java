/*
 * Callback contract for a teacher audit screen: the presenter reads the audit ID and the teacher's
 * ID, org ID and phone through the getIntent getters, then reports back through the audit result,
 * search result and network error callbacks.
 */
package com.xa.heard.ui.certification.view;

import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse;
import com.xa.heard.view.AppView;

public interface TeacherToExamineView extends AppView {
    void getExamineToAudit(boolean isTure);

    Long getIntentAuditId();

    String getIntentTeacherId();

    String getIntentTeacherOrgId();

    String getIntentTeacherTel();

    void searchTeacherCallback(SearchTeacherHomeResponse.DataBean data);

    void showNetError(boolean isTure);
}
