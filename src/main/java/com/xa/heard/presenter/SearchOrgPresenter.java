/*
 * Searches organisations by keyword, joins one by search result or QR code, and loads tag lists
 * for the view. The three joinOrg overloads differ only in the join type string and in which of
 * orgId, qrcode and the view's apply words they send. Each requires a non-zero stored uid, and
 * each success goes through skip2OrgList. skip2OrgList shows a toast and fetches the portrait
 * through LoginProxy. It then finishes the view if it is an Activity, posts ChangeOrg on EventBus
 * and opens the org-switch screen.
 */
package com.xa.heard.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.xa.heard.R;
import com.xa.heard.ui.setting.activity.SwitchOrgActivity;
import com.xa.heard.eventbus.ChangeOrg;
import com.xa.heard.model.bean.OrgSearchBean;
import com.xa.heard.model.bean.ResTopicBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.manager.LoginProxy;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.SearchOrgView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchOrgPresenter extends APresenter<SearchOrgView> {

    public static SearchOrgPresenter newInstance(SearchOrgView mView) {
        SearchOrgPresenter presenter = new SearchOrgPresenter();
        presenter.mView = mView;
        return presenter;
    }

    public void searchOrg(String qrcode) {
        final String keyword = mView.getKeyWrods();
        // An empty keyword from the view stops with an error message before the loading view is
        // shown.
        if (TextUtils.isEmpty(keyword)) {
            mView.showErrorMsg(getString(R.string.tips_keywords_null));
            return;
        }
        mView.showLoadView();
        // The type string "famliy" and the empty third argument are sent as they stand; the result
        // list goes straight to the view.
        Request.request(HttpUtil.org().getOrgList(keyword, "famliy", ""),
                "",
                new Result<ResultBean<List<OrgSearchBean>>>() {
                    @Override
                    public void get(ResultBean<List<OrgSearchBean>> bean) {
                        if (bean != null && bean.getRet()) {
                            List<OrgSearchBean> list = bean.getData();
                            mView.searchListSuccess(list);
                        }
                    }

                    @Override
                    public void over(boolean isError) {
                        mView.hideLoadView();
                    }
                });
    }


    /**
     * Joins with type "qrcode" while also sending the chosen orgId and the view's apply words.
     */
    public void joinOrg(Long orgId, String qrcode) {
        Long userId = User.uid();
        // Comparing with 0L unboxes the stored uid; a zero uid stops with the user error.
        if (userId == 0L) {
            mView.showErrorMsg(mContext.getString(R.string.user_error));
            return;
        }

        mView.showLoadView();
        Request.request(HttpUtil.org().joinOrg("qrcode", userId, orgId, qrcode, mView.getApplyWrods()),
                "加入组织",
                new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse bean) {
                        skip2OrgList();
                    }

                    // over() hides the loading view shown above only on failure; on success it
                    // stays until skip2OrgList moves on.
                    @Override
                    public void over(boolean success) {
                        if (!success) {
                            mView.hideLoadView();
                        }
                    }
                });
    }

    /**
     * Joins an org picked from search results: type "search", no qrcode, with the view's apply
     * words.
     */
    public void joinOrg(Long orgId) {
        Long userId = User.uid();
        if (userId == 0L) {
            mView.showErrorMsg(mContext.getString(R.string.user_error));
            return;
        }

        mView.showLoadView();
        Request.request(HttpUtil.org().joinOrg("search", userId, orgId, null, mView.getApplyWrods()),
                "加入组织",
                new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse bean) {
                        skip2OrgList();
                    }

                    // Same rule as the QR overload: the loading view is only hidden here when the
                    // flag is false.
                    @Override
                    public void over(boolean success) {
                        if (!success) {
                            mView.hideLoadView();
                        }
                    }
                });
    }


    /**
     * Runs after any successful join; the steps inside only run once getPortrait calls back. The
     * view is finished before ChangeOrg is posted and before the switch screen is started from
     * mContext.
     */
    private void skip2OrgList() {
        ToastUtil.show(R.string.family_add_success);
        LoginProxy.getPortrait(bean -> {
            if (mView instanceof Activity) {
                ((Activity) mView).finish();
            }
            EventBus.getDefault().post(new ChangeOrg());
            mContext.startActivity(SwitchOrgActivity.Companion.initIntent(mContext));
            return null;
        });
    }

    /**
     * Joins by QR code alone: orgId and apply words are both sent as null.
     */
    public void joinOrg(String qrcode) {
        Long userId = User.uid();
        if (userId == 0L) {
            mView.showErrorMsg(mContext.getString(R.string.user_error));
            return;
        }

        mView.showLoadView();
        Request.request(HttpUtil.org().joinOrg("qrcode", userId, null, qrcode, null),
                "加入组织",
                new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse bean) {
                        skip2OrgList();
                    }

                    @Override
                    public void over(boolean success) {
                        if (!success) {
                            mView.hideLoadView();
                        }
                    }
                });
    }

    /**
     * getUserAllTags and getTopics follow the same flow. They call different endpoints with a null
     * argument and pass the list to different view callbacks.
     */
    public void getUserAllTags() {
        mView.showLoadView();
        Request.request(HttpUtil.org().getUserAllTags(null),
                "",
                new Result<ResultBean<List<ResTopicBean>>>() {
                    @Override
                    public void get(ResultBean<List<ResTopicBean>> bean) {
                        if (bean != null && bean.getRet()) {
                            List<ResTopicBean> list = bean.getData();
                            mView.getUserTagsListSuccess(list);
                        }
                    }

                    @Override
                    public void over(boolean isError) {
                        // Hides the loading view whatever the outcome; a failed or false-ret
                        // response leaves the view's list untouched.
                        mView.hideLoadView();
                    }
                });
    }

    /**
     * Loads the tags from getUserTags and passes them to getTagsListSuccess rather than
     * getUserTagsListSuccess.
     */
    public void getTopics() {
        mView.showLoadView();
        Request.request(HttpUtil.org().getUserTags(null),
                "",
                new Result<ResultBean<List<ResTopicBean>>>() {
                    @Override
                    public void get(ResultBean<List<ResTopicBean>> bean) {
                        if (bean != null && bean.getRet()) {
                            List<ResTopicBean> list = bean.getData();
                            mView.getTagsListSuccess(list);
                        }
                    }

                    @Override
                    public void over(boolean isError) {
                        mView.hideLoadView();
                    }
                });
    }



}
