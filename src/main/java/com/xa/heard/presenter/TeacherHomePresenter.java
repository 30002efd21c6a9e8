/*
 * Finds a teacher's home page either by phone number and flag or by a QR audit id; both paths end
 * in the same searchTeacherHome callback. Each shows the loading view first and hides it on a
 * response or, when no data came back, in over.
 */
package com.xa.heard.presenter;

import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse;
import com.xa.heard.view.TeacherHomeView;

public class TeacherHomePresenter extends APresenter<TeacherHomeView> {

    public static TeacherHomePresenter newInstance(TeacherHomeView mView) {
        TeacherHomePresenter mPresenter = new TeacherHomePresenter();
        mPresenter.mView = mView;
        return mPresenter;
    }

    public void searchAttention(String teacherPhone, String flag) {//通过手机号关注教师
        mView.showLoadView();
        // The third query argument is always sent as an empty string.
        Request.request(HttpUtil.resource().queryTeacherHomeIndex(teacherPhone, flag, ""),
                "通过手机号查询教师", new Result<SearchTeacherHomeResponse>() {
                    @Override
                    public void get(SearchTeacherHomeResponse response) {
                        mView.hideLoadView();
                        // A response with ret false only hides the loading view; the view gets no
                        // result.
                        if (response.getRet()) {
                            mView.searchTeacherHome(response.getData());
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

    public void searchAuditId(String auditId) {//通过二维码ID关注教师
        mView.showLoadView();
        // Same handling as the phone search, but the lookup key is the audit id.
        Request.request(HttpUtil.resource().queryTeacherQrCode(auditId), "二维码查询教师",
                new Result<SearchTeacherHomeResponse>() {
                    @Override
                    public void get(SearchTeacherHomeResponse response) {
                        mView.hideLoadView();
                        if (response.getRet()) {
                            mView.searchTeacherHome(response.getData());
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
}
