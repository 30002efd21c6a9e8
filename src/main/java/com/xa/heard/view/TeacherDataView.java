/*
 * Screen callbacks for a list of teachers and for a follow state, which arrives as a boxed
 * Boolean.
 */
package com.xa.heard.view;

import com.xa.heard.utils.rxjava.response.FindTeacherReponse;

import java.util.ArrayList;

public interface TeacherDataView  extends AppView {

    /**
     * @功能描述 获取老师列表告诉UI
     */
    void getTeacher(ArrayList<FindTeacherReponse.DataBean> dataBean);

    /**
     * @功能描述 获取老师关注类型成功
     */
    void getAttendTeacher(Boolean attend);
    
}
