/*
 * Screen callbacks for a user audit list and for the success or failure of an action.
 */
package com.xa.heard.view;

import com.xa.heard.utils.rxjava.response.UserAuditListResponse;

import java.util.List;

public interface AdminToExamineView extends AppView {

    void showUserAuditList(List<UserAuditListResponse.AuditBean> data);

    void isSuccess();

    void isError();
}
