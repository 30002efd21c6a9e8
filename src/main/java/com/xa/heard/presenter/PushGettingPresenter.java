/*
 * Loads the AI push list for the current user and organization and passes it to the view. For
 * users that are not test users, every item is marked purchased before it is shown. A uid of 0
 * fails at once without any request.
 */
package com.xa.heard.presenter;

import com.xa.heard.R;
import com.xa.heard.model.bean.AiPushListBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.PushGettingView;

import java.util.ArrayList;
import java.util.List;

public class PushGettingPresenter extends APresenter<PushGettingView> {

    public static PushGettingPresenter newInstance(PushGettingView mView) {
        PushGettingPresenter presenter = new PushGettingPresenter();
        presenter.mView = mView;
        return presenter;
    }

    public void getPushList() {
        Long uid = User.uid();
        if (uid == 0) {
            //用户信息异常
            mView.getPushListFail(mContext.getString(R.string.user_error));
        } else {
            mView.showLoadView();
            Request.request(
                    HttpUtil.resource().getAiPushList(uid, mView.getPushDuration(), User.orgId()+"", User.template(), 0,0),
                    "",
                    new Result<ResultBean<AiPushListBean>>() {
                        @Override
                        public void get(ResultBean<AiPushListBean> bean) {
                            if (bean != null && bean.getRet()) {
                                //请求数据成功,开始处理数据业务逻辑
                                AiPushListBean aiPushListBean = bean.getData();
                                // Test users get the list exactly as the server sent it.
                                if (User.isTestUser()){
                                    mView.getPushListSuccess(aiPushListBean);
                                }else {
                                    // Each item is changed in place with setPurchased(1) and
                                    // copied into a new list. Every item ends up marked purchased,
                                    // whatever the server sent.
                                    List<ResBean.ItemsBean> res = new ArrayList<>();
                                    for (ResBean.ItemsBean itemsBean : aiPushListBean.getItems()) {
                                        itemsBean.setPurchased(1);
                                        res.add(itemsBean);
                                    }
                                    aiPushListBean.setItems(res);
                                    mView.getPushListSuccess(aiPushListBean);
                                }
                            }
                        }

                        @Override
                        public void over(boolean hasResult) {
                            mView.hideLoadView();
                        }
                    });
        }
    }
}
