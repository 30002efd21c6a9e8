/*
 * Presenter that reads and updates a follow flag through HttpUtil.user() and reports each result
 * to a FollowStatusView. Each method sends one request through Request.request with a label and a
 * Result callback. The view is assigned only by newInstance, and it must be set before a
 * callback's get runs.
 */
package com.xa.heard.abandoned;

import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.presenter.APresenter;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.QueryFollowStatusResponse;

public class FollowStatusPresenter extends APresenter<FollowStatusView> {

    public static final String FOLLOW_OPEN = "1";
    public static final String CLOSE = "0";

    public static FollowStatusPresenter newInstance(FollowStatusView mView) {
        FollowStatusPresenter m = new FollowStatusPresenter();
        // mView is set directly here; no constructor in this class sets it.
        m.mView = mView;
        return m;
    }

    /**
     * 查询关注状态
     */
    public void queryFollowStatus() {
        Request.request(HttpUtil.user().queryFollowStatus(), "关注状态", new Result<QueryFollowStatusResponse>() {
            @Override
            public void get(QueryFollowStatusResponse response) {
                // Only a response whose ret is true reaches the view, so a failed query produces
                // no callback at all.
                if (response.getRet()) {
                    mView.queryFollowStatus(response.getData());
                }
            }

            // over ignores its flag, so the end of the request triggers nothing here.
            @Override
            public void over(boolean b) {

            }
        });
    }


    /**
     * 更新关注状态
     */
    public void updateFollowStatus(String flagStatus) {
        Request.request(HttpUtil.user().updateFollow(flagStatus), "更新关注状态", new Result<HttpResponse>() {
            @Override
            public void get(HttpResponse response) {
                // ret is passed through whether it is true or false, so the view decides how to
                // report a failed update.
                mView.updateFollowStatus(response.getRet());
            }

            @Override
            public void over(boolean b) {

            }
        });
    }


}
