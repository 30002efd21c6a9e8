/*
 * Sends a reviewer's audit decision on a teacher account to the audit API and reports the server's
 * ret flag to TeacherToExamineView through getExamineToAudit.
 */
package com.xa.heard.presenter;

import androidx.annotation.NonNull;

import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.view.TeacherToExamineView;

/*
 * 描述:审核功能的PresenterImpl
 */
public class TeacherToExaminePresenter extends APresenter<TeacherToExamineView> {
    public static int SUCCESSEXAMINA = 1;//成功
    public static int REFUSEEXAMINA = 2;//拒绝
    public static TeacherToExaminePresenter newInstance(@NonNull TeacherToExamineView mView){
        TeacherToExaminePresenter presenter = new TeacherToExaminePresenter();
        presenter.mView = mView;
        return presenter;
    }
    /**
     * 审核教师
     * */
    public void examineToAudit(long uid,int authStatus,String failReason,String authMark) {
        // All four arguments go to doAuditUser unchanged. No loading view is shown and over does
        // nothing, so the view hears only about a reply.
        Request.request(HttpUtil.userAuditApi()
                        .doAuditUser(uid, authStatus, failReason, authMark),
                "审核列表", new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse response) {

                        mView.getExamineToAudit(response.getRet());
                    }

                    @Override
                    public void over(boolean isOK) {

                    }
                });
    }
}
