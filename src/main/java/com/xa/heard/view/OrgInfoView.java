package com.xa.heard.view;

import com.xa.heard.model.bean.OrgInfoBean;

/**
 * Screens that show an organization's details and let the user leave it or join one.
 */
public interface OrgInfoView extends AppView {
    void getDetailSuccess(OrgInfoBean infoBean);

    void getDetailFail(String tip);

    void exitOrgSuccess();

    void exitOrgFail(String tip);

    void toJoinOrg();
}
