/*
 * Loads the current organisation's details into a cached bean and lets the signed-in user leave an
 * organisation, reporting each result to an OrgInfoView bound through newInstance. Each method
 * checks the stored ids, shows the loading view and sends its request through Request.request. The
 * Result callback forwards success only when the response's ret flag is true, and over hides the
 * loading view whatever isOK is. The cached bean is cleared before each detail request, so
 * getmOrgInfoBean returns null until a successful reply arrives.
 */
package com.xa.heard.presenter;

import androidx.annotation.NonNull;
import android.util.Log;

import com.j256.ormlite.dao.ForeignCollection;
import com.xa.heard.R;
import com.xa.heard.model.bean.OrgInfoBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.utils.database.UserDBUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.OrgInfoView;

/*
 * 描述:机构信息的presenter
 */
public class OrgInfoPresenter extends APresenter<OrgInfoView> {

    public static OrgInfoPresenter newInstance(@NonNull OrgInfoView mView) {
        OrgInfoPresenter presenter = new OrgInfoPresenter();
        presenter.mView = mView;
        return presenter;
    }

    /**
     * Last successfully loaded detail: null before any load, while a request is pending, and after
     * a reply with a false ret flag.
     */
    private OrgInfoBean mOrgInfoBean;

    public OrgInfoBean getmOrgInfoBean() {
        return mOrgInfoBean;
    }

    //获取当前机构详情
    public void getOrgDetail() {
        mOrgInfoBean = null;
        // A zero uid, or a null or zero org id, ends the call here with a failure message and no
        // request.
        if (User.uid() == 0) {
            mView.getDetailFail(mContext.getString(R.string.user_error));
        } else {
            Long orgId = User.orgId();
            if (orgId == null || orgId == 0) {
                mView.getDetailFail(mContext.getString(R.string.org_error));
            } else {
                mView.showLoadView();
                Request.request(HttpUtil.org()
                                .getOrgDetail(orgId),
                        "获取组织详情", new Result<ResultBean<OrgInfoBean>>() {
                            @Override
                            public void get(ResultBean<OrgInfoBean> response) {
                                // A null response or a false ret flag leaves the bean null and
                                // sends no result callback, so the view only sees its loading view
                                // hidden.
                                if (response != null && response.getRet()) {
                                    OrgInfoBean data = response.getData();
                                    mOrgInfoBean = data;
                                    mView.getDetailSuccess(mOrgInfoBean);
                                }
                            }

                            @Override
                            public void over(boolean isOK) {
                                mView.hideLoadView();
                            }
                        });
            }
        }
    }

    // 根据orgId获取机构详情
    public void getOrgDetail(Long orgId) {
        // Same flow as the no-argument overload, but the id comes from the caller and is not
        // checked, so a null or zero id is sent as given.
        mOrgInfoBean = null;
        mView.showLoadView();
        Request.request(HttpUtil.org()
                        .getOrgDetail(orgId),
                "", new Result<ResultBean<OrgInfoBean>>() {
                    @Override
                    public void get(ResultBean<OrgInfoBean> response) {
                        if (response != null && response.getRet()) {
                            mOrgInfoBean = response.getData();
                            mView.getDetailSuccess(mOrgInfoBean);
                        }
                    }

                    @Override
                    public void over(boolean isOK) {
                        mView.hideLoadView();
                    }
                });
    }

    public void quitOrg() {
        Long uid = User.uid();
        if (uid == 0) {
            mView.exitOrgFail(getString(R.string.user_error));
        } else {
            Long orgId = 0L;
            UserDBUtils userDBUtils = new UserDBUtils(mContext);
            // With no stored organisation list, the call only writes a log line and the view gets
            // no callback.
            if (userDBUtils.getById(uid).getOrglist() == null) {
                Log.i("OrgInfoPresenter", "quitOrg: 没有机构信息");
            } else {
                ForeignCollection<OrgsBean> orgList = userDBUtils.getById(uid).getOrglist();
                // Only the first pass assigns, so orgId is the id of the first element the
                // collection's iterator yields. An empty collection leaves it at 0, which fails
                // the check below.
                for (int i = 0; i < orgList.size(); i++) {
                    if (i == 0)
                        orgId = orgList.iterator().next().getOrgId();
                }
                if (orgId == null || orgId == 0) {
                    mView.exitOrgFail(getString(R.string.org_error));
                } else {
                    mView.showLoadView();
                    Request.request(HttpUtil.org()
                                    .orgQuit(orgId, uid + ""),
                            "", new Result<ResultBean<String>>() {
                                @Override
                                public void get(ResultBean<String> response) {
                                    if (response != null && response.getRet()) {
                                        // The list size read before the request decides the next
                                        // screen. With two or more organisations the view gets a
                                        // success callback; with one, it is sent to join an
                                        // organisation.
                                        if (orgList.size() > 1) {
                                            mView.exitOrgSuccess();
                                        } else {
                                            mView.toJoinOrg();
                                        }
                                    }
                                }

                                @Override
                                public void over(boolean isOK) {
                                    mView.hideLoadView();
                                }
                            });
                }
            }
        }
    }
}
