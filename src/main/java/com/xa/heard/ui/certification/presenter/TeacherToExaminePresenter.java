/*
 * Drives the teacher audit screen. requestTeacherData looks up a teacher's home data by the phone
 * number and org id the view supplies. examineToAudit submits a verdict for the audit id and
 * teacher id the view holds, tagged with the current user's org id. Both read their inputs from
 * the view at call time and report back only through view callbacks, and requestTeacherData also
 * manages the loading and network-error indicators around its call.
 */
package com.xa.heard.ui.certification.presenter;

import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.presenter.APresenter;
import com.xa.heard.ui.certification.view.TeacherToExamineView;
import com.xa.heard.ui.setting.util.StringFormatUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.SearchTeacherHomeResponse;
import com.xa.heard.utils.shared.User;

public class TeacherToExaminePresenter extends APresenter<TeacherToExamineView> {

    public static TeacherToExaminePresenter newInstance(TeacherToExamineView mView){
        TeacherToExaminePresenter presenter = new TeacherToExaminePresenter();
        presenter.mView =mView;
        return presenter;
    }
    /**
     * These are verdict codes a caller can pass as type to examineToAudit, which forwards the
     * value unchanged to doAuditUser.
     */
    public static int SUCCESSEXAMINA = 1;
    public static int REFUSEEXAMINA = 2;
    public void examineToAudit(final int type){
        // User.orgId() is sent as its decimal string, so 7 becomes "7".
        Request.request(HttpUtil.userAuditApi().doAuditUser(mView.getIntentAuditId(),type,
                mView.getIntentTeacherId(), String.valueOf(User.orgId())),
                "审核列表",
                new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse response) {
                        // Only the ret flag reaches the view; a failed call that never reaches get
                        // is reported to the view as false from over.
                        mView.getExamineToAudit(response.getRet());
                    }

                    @Override
                    public void over(boolean bo) {
                        if (!bo) {
                            mView.getExamineToAudit(false);
                        }
                    }
                });
    }

    public void requestTeacherData() {
        // Loading is shown before the request, and both ways out of it, a get or an over with
        // false, hide it again.
        mView.showLoadView();
        Request.request(HttpUtil.resource().queryTeacherHomeIndex(
                StringFormatUtils.INSTANCE.formatStringOrNull(mView.getIntentTeacherTel()),
                StringFormatUtils.INSTANCE.formatStringOrNull(mView.getIntentTeacherOrgId()),
                null),
                "通过手机号查询教师",
                new Result<SearchTeacherHomeResponse>() {
                    @Override
                    public void get(SearchTeacherHomeResponse response) {
                        mView.hideLoadView();
                        // Any response clears the network-error state, even one with ret false. In
                        // that case, or when data is null, no callback follows and the view shows
                        // neither results nor an error.
                        mView.showNetError(false);
                        if (response.getRet() && response.getData() != null) {
                            mView.searchTeacherCallback(response.getData());
                        }
                    }

                    @Override
                    public void over(boolean bo) {
                        if (!bo) {
                            mView.hideLoadView();
                            mView.showNetError(true);
                        }
                    }
                });
    }
}
