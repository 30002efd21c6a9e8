/*
 * Queries the server for a user's teacher-audit status and maps the reply's error code to one of
 * four state constants, which it passes to ToExamineView.getPushType. Only replies whose ret flag
 * is true are read, and the state comes from err_code, not from the flag.
 */
package com.xa.heard.presenter;

import androidx.annotation.NonNull;

import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.view.ToExamineView;

/*
 * 描述:审核功能的PresenterImpl
 */
public class ToExaminePresenter extends APresenter<ToExamineView> {
    public static final int ISEXIST_ADOPT = 0;//审核通过
    public static final int ISEXIST_WAITFOR = 1;//等待审核
    public static final int ISEXIST_FAIL = 2;//审核失败
    /**
     * Sent for err_code "50014", together with a toast saying no audit information has been
     * submitted.
     */
    public static final int ISEXIST_TYPE = 3;

    public static ToExaminePresenter newInstance(@NonNull ToExamineView mView){
        ToExaminePresenter presenter = new ToExaminePresenter();
        presenter.mView = mView;
        return presenter;
    }
    /**
     * 查询审核状态
     * */
    public void pushDataToAudit(Long uid){
        Request.request(HttpUtil.userAuditApi()
                        .useIsExistAudit(uid),
                "审核状态", new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse response) {
                        // A false ret flag gives the view no callback and shows no toast.
                        if(response.getRet()){
                            // Codes are compared as strings, so "50010" maps to ISEXIST_WAITFOR
                            // (1). A code outside the four only shows an unknown-status toast and
                            // does not call the view.
                            switch (response.getErr_code()) {
                                case "50011":
                                    mView.getPushType(ISEXIST_ADOPT);
                                    break;
                                case "50010":
                                    mView.getPushType(ISEXIST_WAITFOR);
                                    break;
                                case "50012":
                                    mView.getPushType(ISEXIST_FAIL);
                                    break;
                                case "50014":
                                    mView.getPushType(ISEXIST_TYPE);
                                    ToastUtil.show("未提交审核信息");
                                    break;
                                default:
                                    ToastUtil.show("未知状态码");
                                    break;
                            }
                        }

                    }
                    @Override
                    public void over(boolean isOK) {

                    }
                });
    }
}
