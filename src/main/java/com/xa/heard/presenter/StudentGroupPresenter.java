/*
 * Sends create/update and delete requests for student groups and passes the server's ret flag to
 * the view. Only create/update shows a loading view; it is hidden on a response, or in over when
 * no data came back.
 */
package com.xa.heard.presenter;

import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.StudentGroupView;

public class StudentGroupPresenter extends APresenter<StudentGroupView> {

    public static StudentGroupPresenter newInstance(StudentGroupView mView) {
        StudentGroupPresenter mPresenter = new StudentGroupPresenter();
        mPresenter.mView = mView;
        return mPresenter;
    }

    /**
     * groupId, type and remark go to the server unchanged; the reply's ret value is what the view
     * receives.
     */
    public void operatStudentGroup(String groupId, String groupName, String type, String remark) {//添加或修改班级
        mView.showLoadView();
        Request.request(HttpUtil.user().createStudentGroupNew(groupId, groupName, type, remark), "创建/修改",
                new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse response) {
                        mView.hideLoadView();
                        mView.getCreateStudentGroupType(response.getRet());
                    }

                    @Override
                    public void over(boolean isHaveData) {
                        if (!isHaveData) {
                            mView.hideLoadView();
                        }
                    }
                });
    }

    public void deleteStudentGroup(String groupId) {//删除班级
        // Uses the current user's org id; no loading view is shown, and on failure over does
        // nothing, so the view gets no callback.
        Request.request(HttpUtil.user().deleteStudentGroup(User.orgId().toString(), groupId), "创建/修改",
                new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse response) {
                        mView.getDelStudentGroupType(response.getRet());
                    }

                    @Override
                    public void over(boolean isHaveData) {
                    }
                });
    }
}
