/*
 * Organisation search screen that supplies the search keyword and the application text and
 * receives matching organisations, error messages and both tag lists.
 */
package com.xa.heard.view;

import com.xa.heard.model.bean.OrgSearchBean;
import com.xa.heard.model.bean.ResTopicBean;

import java.util.List;

/**
 * @description 搜索机构视图
 */
public interface SearchOrgView extends AppView {

    String getKeyWrods();

    String getApplyWrods();

    void searchListSuccess(List<OrgSearchBean> data);

    void showErrorMsg(String msg);

    void getTagsListSuccess(List<ResTopicBean> data);

    void getUserTagsListSuccess(List<ResTopicBean> data);
}
