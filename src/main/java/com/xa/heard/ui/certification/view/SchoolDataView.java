/*
 * Display contract for a screen that receives a school list as a list of response beans.
 */
package com.xa.heard.ui.certification.view;

import com.xa.heard.utils.rxjava.response.AllSchoolResponse;
import com.xa.heard.view.AppView;

import java.util.List;

public interface SchoolDataView extends AppView {
    void showStudentList(List<AllSchoolResponse.DataBean> list);
}
