/*
 * Loads the organisation's users awaiting audit and sends a batch audit decision, reporting each
 * outcome to the AdminToExamineView that newInstance attaches. Both calls go through Request with
 * a Result callback.
 */
package com.xa.heard.presenter;

import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.UserAuditListResponse;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.AdminToExamineView;

import java.util.ArrayList;

public class AdminToExaminePresenter extends APresenter<AdminToExamineView> {

    /**
     * 创建实例
     */
    public static AdminToExaminePresenter newInstance(AdminToExamineView view) {
        AdminToExaminePresenter presenter = new AdminToExaminePresenter();
        presenter.mView = view;
        return presenter;
    }

    public void getUserAuditList() {
        // The organisation id comes from the stored User and is sent as a string.
        Request.request(HttpUtil.userAuditApi().getUserAuditList(User.orgId().toString()), "获取组织待审核用户列表", new Result<UserAuditListResponse>() {
            @Override
            public void get(UserAuditListResponse bean) {
                // A non-empty list is passed through as received; an empty one is replaced by a
                // new empty ArrayList.
                if (bean.getData().size() != 0) {
                    mView.showUserAuditList(bean.getData());
                } else {
                    mView.showUserAuditList(new ArrayList<>());
                }
            }

            @Override
            public void over(boolean success) {
            }
        });
    }

    public void doAuditAll(Long Id, String operation) {
        mView.showLoadView();
        Request.request(HttpUtil.userAuditApi().editDoAuditAll(Id, operation), "批量处理审核数据", new Result<HttpResponse>() {
            @Override
            public void get(HttpResponse bean) {
                mView.hideLoadView();
                // getRet chooses between isSuccess and isError, and the loader is hidden first in
                // both cases.
                if (bean.getRet()) {
                    mView.isSuccess();
                } else {
                    mView.isError();
                }
            }

            @Override
            public void over(boolean success) {
                // The loader is hidden here only on failure, because get already hides it when a
                // response arrives.
                if (!success) {
                    mView.hideLoadView();
                }
            }
        });
    }
}
