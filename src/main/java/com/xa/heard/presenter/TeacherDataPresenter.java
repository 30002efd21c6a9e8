/*
 * Looks up a teacher by phone number and sends a follow request, handing each result to the view.
 * Neither method opens a loading view, though the lookup hides one.
 */
package com.xa.heard.presenter;

import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.FindTeacherReponse;
import com.xa.heard.view.TeacherDataView;

public class TeacherDataPresenter extends APresenter<TeacherDataView> {

    public static TeacherDataPresenter newInstance(TeacherDataView mView) {
        TeacherDataPresenter mPresenter = new TeacherDataPresenter();
        mPresenter.mView = mView;
        return mPresenter;
    }

    /**
     * The loading view is hidden on a response and, when no data came back, in over as well.
     */
    public void getTeacherData(String phoneNum) {//通过手机号查询教师
        Request.request(HttpUtil.user().findTeacher(phoneNum), "通过手机号查询教师",
                new Result<FindTeacherReponse>() {
                    @Override
                    public void get(FindTeacherReponse response) {
                        mView.hideLoadView();
                        // With no data the view's getTeacher is not called; the loading view is
                        // still hidden.
                        if (response.getData() != null) {
                            mView.getTeacher(response.getData());
                        }
                    }

                    @Override
                    public void over(boolean isHaveData) {
                        if (!isHaveData) {
                            mView.hideLoadView();
                        }
                    }
                });
    }

    public void attendTeacher(String teacherId, String teacherName, String orgIds, String orgNames, String phoneNum, String ifAttention) {//添加关注教师
        // All arguments, including the ifAttention flag, are passed on as given; only a response
        // reaches the view, with its ret value.
        Request.request(HttpUtil.user().attendTeacher(teacherId, teacherName, orgIds, orgNames, phoneNum, ifAttention), "关注教师",
                new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse response) {
                        mView.getAttendTeacher(response.getRet());
                    }

                    @Override
                    public void over(boolean isHaveData) {
                    }
                });
    }
}
