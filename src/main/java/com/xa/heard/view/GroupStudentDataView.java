/*
 * Receives two student lists of the same response type: the students that can be added, and those
 * already in a group.
 */
package com.xa.heard.view;

import com.xa.heard.utils.rxjava.response.QueryStudentDatasResponse;

import java.util.ArrayList;

public interface GroupStudentDataView extends AppView {

    /**
     * @功能描述 文件加学生列表
     */
    void getStudyList(ArrayList<QueryStudentDatasResponse.Student> student);

    /**
     * @功能描述 已存在分组中的学生来别
     */
    void getExistStudypList(ArrayList<QueryStudentDatasResponse.Student> student);
    
}
