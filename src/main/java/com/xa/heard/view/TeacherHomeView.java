/*
 * Receives the data for one teacher's home page from a search response.
 */
package com.xa.heard.view;

import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse;

/**
 * @功能描述 老师的个人主页
 */
public interface TeacherHomeView extends AppView {

    void searchTeacherHome(SearchTeacherHomeResponse.DataBean dataBean);
}
