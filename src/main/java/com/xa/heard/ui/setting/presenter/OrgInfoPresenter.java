/*
 * Loads an organization's details from the server for the view, caches the last successful result,
 * and lets the current user leave their organization. Each request shows the view's loading
 * indicator first and hides it in over. Only a successful response reaches the view's success
 * callback; a rejected response produces no failure callback. Leaving uses the user record in the
 * local database to confirm the current organization before calling the quit endpoint.
 */
package com.xa.heard.ui.setting.presenter;

import android.util.Log;

import com.j256.ormlite.dao.ForeignCollection;
import com.xa.heard.R;
import com.xa.heard.model.bean.OrgInfoBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.presenter.APresenter;
import com.xa.heard.ui.setting.view.OrgInfoView;
import com.xa.heard.utils.database.UserDBUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;

import java.util.Iterator;

public class OrgInfoPresenter extends APresenter<OrgInfoView> {

    /**
     * Holds the last successful detail response; both loaders reset it to null before fetching, so
     * getmOrgInfoBean returns null while a request is pending or after it fails.
     */
    private OrgInfoBean mOrgInfoBean;

    public static OrgInfoPresenter newInstance(OrgInfoView mView) {
        OrgInfoPresenter orgInfoPresenter = new OrgInfoPresenter();
        orgInfoPresenter.mView = mView;
        return orgInfoPresenter;
    }

    /**
     * get org info
     */
    public void getOrgDetail() {
        mOrgInfoBean = null;
        // A zero user id, or a null or zero organization id, stops here before any loading
        // indicator is shown.
        if (User.uid() == 0) {
            mView.getDetailFail(mContext.getString(R.string.user_error));
            return;
        }
        Long orgId = User.orgId();
        if (orgId == null || orgId == 0) {
            mView.getDetailFail(mContext.getString(R.string.org_error));
            return;
        }
        mView.showLoadView();
        Request.request(HttpUtil.org().getOrgDetail(orgId), "获取组织详情", new Result<ResultBean<OrgInfoBean>>() {
            @Override
            public void get(ResultBean<OrgInfoBean> orgInfoBeanResultBean) {
                if (orgInfoBeanResultBean != null && orgInfoBeanResultBean.getRet()) {
                    OrgInfoBean orgInfoBean = orgInfoBeanResultBean.getData();
                    mOrgInfoBean = orgInfoBean;
                    mView.getDetailSuccess(orgInfoBean);
                }
            }

            @Override
            public void over(boolean b) {
                mView.hideLoadView();
            }
        });
    }

    /**
     * Loads any organization by the given id, without the user and organization checks of the
     * no-argument version.
     */
    public void getOrgDetail(Long orgId) {
        mOrgInfoBean = null;
        mView.showLoadView();
        Request.request(HttpUtil.org().getOrgDetail(orgId), "", new Result<ResultBean<OrgInfoBean>>() {
            @Override
            public void get(ResultBean<OrgInfoBean> orgInfoBeanResultBean) {
                if (orgInfoBeanResultBean != null && orgInfoBeanResultBean.getRet()) {
                    OrgInfoBean orgInfoBean = orgInfoBeanResultBean.getData();
                    mOrgInfoBean = orgInfoBean;
                    mView.getDetailSuccess(orgInfoBean);
                }
            }

            @Override
            public void over(boolean b) {
                mView.hideLoadView();
            }
        });
    }

    public void quitOrg() {
        Long userId = User.uid();
        if (userId == 0) {
            mView.exitOrgFail(getString(R.string.user_error));
            return;
        }
        // Starts at 0 so that finding no stored organization equal to the current one ends in the
        // org_error branch below.
        Long orgId = 0L;
        UserDBUtils utils = new UserDBUtils(mContext);
        // When the stored user has no organization list, only a log line is written: no request is
        // made and the view gets no callback.
        if (utils.getById(userId).getOrglist() == null) {
            Log.i("OrgInfoPresenter", "quitOrg: 没有机构信息");
        } else {
            ForeignCollection<OrgsBean> orgs = utils.getById(userId).getOrglist();
            // orgId is the stored organization that matches the current one.
            Long currentOrgId = User.orgId();
            Iterator<OrgsBean> iterator = orgs.iterator();
            // Advances the iterator once per element; if several entries matched, the last one
            // would win.
            for (int i = 0; i < orgs.size(); i++) {
                OrgsBean orgsBean = iterator.next();
                Long id = orgsBean.getOrgId();
                if (id != null && id.equals(currentOrgId)) {
                    orgId = id;
                }
            }
            if (orgId == null || orgId == 0) {
                mView.exitOrgFail(getString(R.string.org_error));
                return;
            }
            mView.showLoadView();
            Request.request(HttpUtil.org().orgQuit(orgId, userId + ""), "", new Result<ResultBean<String>>() {
                @Override
                public void get(ResultBean<String> stringResultBean) {
                    if (stringResultBean != null && stringResultBean.getRet()) {
                        // Uses the size of the stored list read before the request: with more than
                        // one organization the view reports success, and with exactly one it is
                        // sent to join an organization.
                        if(orgs.size() > 1){
                            mView.exitOrgSuccess();
                        }else{
                            mView.toJoinOrg();
                        }

                    }
                }

                @Override
                public void over(boolean b) {
                    mView.hideLoadView();
                }
            });
        }
    }

    public OrgInfoBean getmOrgInfoBean() {
        return mOrgInfoBean;
    }
}
