/*
 * Asks the audit API whether an audit exists for a resource id and maps the server's err_code to
 * one of four ISEXIST constants for ToExamineView.getPushType. Nothing reaches the view when ret
 * is false or from over. An unrecognised code only raises a toast.
 */
package com.xa.heard.ui.certification.presenter;

import com.xa.heard.R;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.presenter.APresenter;
import com.xa.heard.ui.certification.view.ToExamineView;
import com.xa.heard.utils.StandToastUtil;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;

public class ToExaminePresenter extends APresenter<ToExamineView> {
    /**
     * The values 0 to 3 are passed to getPushType, and each one belongs to exactly one err_code
     * case in pushDataToAudit.
     */
    public static final int ISEXIST_ADOPT = 0;
    public static final int ISEXIST_WAITFOR = 1;
    public static final int ISEXIST_FAIL = 2;
    public static final int ISEXIST_TYPE = 3;
    public static ToExaminePresenter newInstance(ToExamineView mView){
        ToExaminePresenter presenter = new ToExaminePresenter();
        presenter.mView =mView;
        return presenter;
    }

    public void pushDataToAudit(Long resource_id){
        Request.request(HttpUtil.userAuditApi().useIsExistAudit(
                resource_id),
                "审核状态",
                new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse response) {
                        if (response.getRet()) {
                            // The codes are compared as strings, so the server must send them in
                            // exactly this form; for example, a code with a leading space would
                            // fall to default.
                            switch (response.getErr_code()) {
                                case "50011"://状态码：50011
                                    mView.getPushType(ISEXIST_ADOPT);
                                    break;
                                case "50010"://状态码：50010
                                    mView.getPushType(ISEXIST_WAITFOR);
                                    break;
                                case "50012"://状态码：50012
                                    mView.getPushType(ISEXIST_FAIL);
                                    break;
                                case "50014"://无可提交的审核信息
                                    mView.getPushType(ISEXIST_TYPE);
                                    // This is the only mapped case that also shows user-facing
                                    // text, and it tells the view before the toast appears.
                                    StandToastUtil.showNewMsg(R.string.No_review_info_submit);
                                    break;
                                default:
                                    // An unmatched code gives only a toast, and getPushType is not
                                    // called, so the view keeps its previous state.
                                    StandToastUtil.showNewMsg(R.string.unknown_status_code);
                            }
                        }
                    }

                    @Override
                    public void over(boolean bo) {

                    }
                });
    }
}
