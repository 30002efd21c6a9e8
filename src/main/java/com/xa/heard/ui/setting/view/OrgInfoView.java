/*
 * Screen callbacks for loading organisation details, prompting to join one, and reporting the
 * result of leaving one.
 */
package com.xa.heard.ui.setting.view;

import com.xa.heard.model.bean.OrgInfoBean;
import com.xa.heard.view.AppView;

public interface OrgInfoView extends AppView {
    void getDetailSuccess(OrgInfoBean bean);

    void toJoinOrg();

    void getDetailFail(String msg);

    void exitOrgSuccess();

    void exitOrgFail(String msg);
}
