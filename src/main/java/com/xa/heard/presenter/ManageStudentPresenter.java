/*
 * Sends single actions on a followed student, either removing the follow or renaming the student,
 * and passes the server's ret flag straight to the view. Neither call shows a loading view or does
 * anything in over, so a failed request reaches the view through no callback.
 */
package com.xa.heard.presenter;

import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.view.ManageStudentView;

public class ManageStudentPresenter extends APresenter<ManageStudentView> {

    public static ManageStudentPresenter newInstance(ManageStudentView mView) {
        ManageStudentPresenter manageStudentPresenter = new ManageStudentPresenter();
        manageStudentPresenter.mView = mView;
        return manageStudentPresenter;
    }

    public void deleteAttention(String id) {
        Request.request(
                HttpUtil.user().delAttention(id),
                "删除关注学生",
                new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse response) {
                            // The view gets true or false from ret and decides what to show; no
                            // other data from the reply is used.
                            mView.operateType(response.getRet());
                    }

                    @Override
                    public void over(boolean success) {
                    }
                }
        );
    }

    public void renameStudent(String studentId, String studentName) {
        Request.request(
                HttpUtil.user().renameAttentionStu(studentId,studentName),
                "重置学生名称",
                new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse response) {
                        // Renaming follows the same pattern: the new name goes out with the
                        // student id, and only ret comes back.
                        mView.renameAttentionType(response.getRet());
                    }

                    @Override
                    public void over(boolean success) {
                    }
                }
        );
    }
}
