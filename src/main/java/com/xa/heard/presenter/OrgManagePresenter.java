/*
 * Backs the organization management screen: a QR code for joining the organization, and creating,
 * listing and deleting departments. Each action shows the loader, sends one request and hides the
 * loader in over(). Only a successful result (ret true) reaches the view's success callback.
 * Checks on the stored user and organization ids run first and fail early without showing the
 * loader.
 */
package com.xa.heard.presenter;

import com.xa.heard.R;
import com.xa.heard.model.bean.IdBean;
import com.xa.heard.model.bean.QCRBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.databasebean.DeptsStructureBean;
import com.xa.heard.model.bean.databasebean.OrgStructureBean;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.OrgManageView;

public class OrgManagePresenter extends APresenter<OrgManageView> {

    public static OrgManagePresenter newInstance(OrgManageView mView) {
        OrgManagePresenter presenter = new OrgManagePresenter();
        presenter.mView = mView;
        return presenter;
    }

    public void getOrgQCR(){
        Long uid = User.uid();
        // A uid of 0 stops the call before the organization is checked.
        if (uid == 0){
            mView.getQcrFail(mContext.getString(R.string.user_error));
            return;
        }
        Long orgId = User.orgId();
        // Both a missing id and 0 count as "no organization".
        if (orgId == null || orgId == 0){
            mView.getQcrFail(mContext.getString(R.string.tips_org_error));
        }else {
            // The scene is "uid.orgId", so uid 12 with org 34 gives "12.34". It is sent with the
            // "ORG_JOIN" type.
            String scene = uid + "." + orgId;
            mView.showLoadView();
            Request.request(
                    HttpUtil.org().createOrgQCR("ORG_JOIN", scene),
                    "",
                    new Result<ResultBean<QCRBean>>() {
                        @Override
                        public void get(ResultBean<QCRBean> bean) {
                            if (bean != null && bean.getRet()) {
                                QCRBean data = bean.getData();
                                mView.getQcrSuccess(data);
                            }
                        }

                        @Override
                        public void over(boolean hasResult) {
                            mView.hideLoadView();
                        }
                    });
        }
    }

    public void createDept(String name){
        Long orgId = User.orgId();
        // The same null-or-0 rule as getOrgQCR, but the message comes from getString and
        // R.string.org_error.
        if (orgId == null || orgId == 0){
            mView.createDeptFail(getString(R.string.org_error));
        }else {
            mView.showLoadView();
            Request.request(
                    HttpUtil.org().createDept(orgId, name, 0L),
                    "",
                    new Result<ResultBean<IdBean>>() {
                        @Override
                        public void get(ResultBean<IdBean> bean) {
                            if (bean != null && bean.getRet()) {
                                // The new id in the result is not passed on; the view is only told
                                // the department was created.
                                mView.createDeptSuccess();
                            }
                        }

                        @Override
                        public void over(boolean hasResult) {
                            mView.hideLoadView();
                        }
                    });
        }
    }

    public void getDeptList(){
        Long uid = User.uid();
        if (uid == 0){
            mView.getDeptListFail(mContext.getString(R.string.user_error));
            return;
        }
        // Unlike the other methods, orgId is not checked here; whatever User.orgId() returns, null
        // or 0 included, is sent.
        Long orgId = User.orgId();
        mView.showLoadView();
        Request.request(
                HttpUtil.org().getDeptList(orgId, null,null,100),
                "",
                new Result<ResultBean<OrgStructureBean>>() {
                    @Override
                    public void get(ResultBean<OrgStructureBean> bean) {
                        if (bean != null && bean.getRet()) {
                            OrgStructureBean data = bean.getData();
                            mView.getDeptListSuccess(data);
                        }
                    }

                    @Override
                    public void over(boolean hasResult) {
                        mView.hideLoadView();
                    }
                });
    }

    /**
     * 删除部门
     * @param deptsStructureBean 要删除的部门
     */
    public void deleDept(DeptsStructureBean deptsStructureBean) {
        mView.showLoadView();
        // The bean must be non-null, and only its id is sent.
        Request.request(
                HttpUtil.org().deptDelete(deptsStructureBean.getId()),
                "",
                new Result<ResultBean<String>>() {
                    @Override
                    public void get(ResultBean<String> bean) {
                        if (bean != null && bean.getRet()) {
                            // The view gets no argument, so it must know for itself which
                            // department was removed.
                            mView.deleteDeptSuccess();
                        }
                    }

                    @Override
                    public void over(boolean hasResult) {
                        mView.hideLoadView();
                    }
                });
    }
}
