package com.xa.heard.view;

import com.xa.heard.utils.rxjava.response.AllSchoolResponse;

import java.util.List;

/**
 * The school picker of the certification: shows the schools found.
 */
public interface SchoolDataView extends AppView {
    void showStudentList(List<AllSchoolResponse.DataBean> studentList);
}
