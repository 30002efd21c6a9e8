/*
 * Pages through audio resources for a topic in one of three sort orders and accumulates them in
 * itemsBeanList. The view receives the whole list after each page. The public getters choose the
 * sort and then call getAudioList; getResMore first advances start by limit, and reFreshRes resets
 * start and clears the list. Paging state (start, sort, isMoreable) lives in the presenter, so
 * calls for different topics on one instance share it.
 */
package com.xa.heard.presenter;

import com.xa.heard.R;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.AudioListView;

import java.util.ArrayList;
import java.util.List;

public class AudioListPresenter extends APresenter<AudioListView> {
    /**
     * These sort codes are sent to the server as the last getRes argument.
     */
    private static final int SORT_DEFAULT = 0;
    private static final int SORT_POPULAR = 1;
    private static final int SORT_TIMES = 2;
    private int start = 0;
    private int limit = 10;
    /**
     * True while the last page came back full; with limit 10, for example, a page of 7 items sets
     * it to false.
     */
    private boolean isMoreable = true;
    private int sort = 0;
    private List<ResBean.ItemsBean> itemsBeanList;

    /**
     * 创建实例
     */
    public static AudioListPresenter newInstance(AudioListView view) {
        AudioListPresenter presenter = new AudioListPresenter();
        presenter.mView = view;
        return presenter;
    }

    @Override
    protected void initStart() {
        super.initStart();
        itemsBeanList = new ArrayList<>();
    }

    public boolean isMoreable() {
        return isMoreable;
    }

    public int getLimit() {
        return limit;
    }


    /**
     * 获取音频列表
     */
    private void getAudioList(String topicType, String topicId) {
        Long uid = User.uid();
        // A uid of 0 stops the call with the user_error message, and no request is sent.
        if (uid == 0) {
            mView.getAudioListFaile(mContext.getString(R.string.user_error));

        } else {
            mView.showLoadView();

            // start, limit and sort come from presenter state, so callers set sort and start
            // before calling.
            Request.request(HttpUtil.res().getRes(uid, topicId, topicType, null, null, "" + User.orgId(), User.template(), start, limit, sort),
                    "资源获取", new Result<ResultBean<ResBean>>() {
                        @Override
                        public void get(ResultBean<ResBean> bean) {
                            if (bean != null) {
                                ResBean resBean = bean.getData();
                                isMoreable = resBean.getItems().size() >= limit;
                                // 非测试用户的资源一律视为已购买
                                if (User.isTestUser()) {
                                    itemsBeanList.addAll(resBean.getItems());
                                } else {
                                    for (ResBean.ItemsBean itemsBean : resBean.getItems()) {
                                        itemsBean.setPurchased(1);
                                        itemsBeanList.add(itemsBean);
                                    }
                                }
                                // start is taken from the server reply, replacing the value that
                                // was sent; getResMore then adds limit to it for the next page.
                                start = resBean.getStart();
                                // The view gets the whole accumulated list, not just this page.
                                mView.getAudioListSuccess(itemsBeanList);
                            }
                        }

                        @Override
                        public void over(boolean success) {
                            mView.hideLoadView();
                        }
                    });
        }
    }

    public void getAudioRecommendList(String topicType, String topicId) {
        sort = SORT_DEFAULT;
        getAudioList(topicType, topicId);
    }

    public void getAudioPopularList(String topicType, String topicId) {
        sort = SORT_POPULAR;
        getAudioList(topicType, topicId);
    }

    public void getAudioTimesList(String topicType, String topicId) {
        sort = SORT_TIMES;
        getAudioList(topicType, topicId);
    }

    public void reFreshRes(String topicType, String topicId) {
        start = 0;
        itemsBeanList.clear();
    }

    public void getResMore(String topicType, String topicId) {
        // For example, start 0 becomes 10, and the next request asks for items from offset 10 with
        // limit 10.
        start += limit;
        getAudioList(topicType, topicId);
    }
}
