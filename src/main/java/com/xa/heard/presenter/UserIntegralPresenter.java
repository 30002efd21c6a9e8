/*
 * Reads the current org's paged score records and asks the server to add points after a video or
 * audio is studied. The listing always gives the view a list, empty with zero totals when there is
 * nothing to show. A successful add posts ShowIntegralEvent.
 */
package com.xa.heard.presenter;

import com.xa.heard.R;
import com.xa.heard.eventbus.ShowIntegralEvent;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.response.UserIntegralResponse;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.UserIntegralView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class UserIntegralPresenter extends APresenter<UserIntegralView> {

    /**
     * Type codes sent to addResTypeIntegral.
     */
    public static final String INTEGRAL_VIDEO = "0";//0视频 1音频
    public static final String INTEGRAL_MUSIC = "1";

    public static UserIntegralPresenter newInstance(UserIntegralView mView) {
        UserIntegralPresenter mPresenter = new UserIntegralPresenter();
        mPresenter.mView = mView;
        return mPresenter;
    }

    /**
     * Leaves mView unset, so only addUserIntegral, which never touches the view, is usable from
     * this instance.
     */
    public static UserIntegralPresenter newInstance() {
        UserIntegralPresenter mPresenter = new UserIntegralPresenter();
        return mPresenter;
    }

    public void selectUserIntegralData(int page, int pageSize) {//获取冬奥用户积分信息
        Request.request(HttpUtil.user().queryUserIntegralData(User.orgId().toString(), page, pageSize), "获取冬奥用户积分信息",
                new Result<UserIntegralResponse>() {
                    @Override
                    public void get(UserIntegralResponse response) {
                        if (response.getRet()) {
                            // A successful reply without data shows the "no records" toast and
                            // gives the view an empty list with total and today at 0.
                            if (response.getData() == null) {
                                ToastUtil.show(R.string.no_records);
                                mView.onUserIntegralDataBack(new ArrayList<>(), 0, 0);
                            } else
                                mView.onUserIntegralDataBack(response.getData().getScoreList(), response.getData().getTotal(), response.getData().getToday());
                        } else {
                            // A failed reply shows the server's error message and gives the view
                            // the same empty result.
                            ToastUtil.show(response.getErr_msg());
                            mView.onUserIntegralDataBack(new ArrayList<>(), 0, 0);
                        }
                    }

                    @Override
                    public void over(boolean isHaveData) {
                    }
                });
    }

    public void addUserIntegral(String type) {//学习视频或音频增加积分  0视频,1音频
        Request.request(HttpUtil.user().addResTypeIntegral(User.orgId().toString(), type), "学习视频或音频增加积分",
                new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse response) {
                        // Only a successful add posts the event; a failure shows a toast and a
                        // call that fails outright does nothing, as over is empty.
                        if (response.getRet()) {
                            EventBus.getDefault().post(new ShowIntegralEvent(true));
                        } else {
                            // Relies on mContext from the base presenter; the server's error text
                            // is added on a new line after the local message.
                            ToastUtil.show(mContext.getString(R.string.integral_add_res_error) + "\n error:" + response.getErr_msg());
                        }
                    }

                    @Override
                    public void over(boolean isHaveData) {
                    }
                });
    }
}
