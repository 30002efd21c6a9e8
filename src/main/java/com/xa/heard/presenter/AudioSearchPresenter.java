/*
 * Runs keyword searches over audio resources and looks up resources by id for the search screen.
 * getAudioList, getSimilarKey and getHotKey follow one pattern: check the uid, read the keywords
 * from the view, and request a page using the shared start, limit and sort. Each then appends the
 * page to itemsBeanList and hands the whole list to the view. They differ only in whether a topic
 * name is sent and in what an empty keyword does. reFreshRes resets paging and reruns
 * getAudioList.
 */
package com.xa.heard.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.xa.heard.R;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.AudioSearchView;

import java.util.ArrayList;
import java.util.List;

public class AudioSearchPresenter extends APresenter<AudioSearchView> {
    /**
     * Paging offset sent with each search; it is replaced by the server's start after each reply.
     */
    private int start = 0;
    private int limit = 10;
    /**
     * Set true when a page returns at least limit items, such as 10 of 10, and false for a short
     * page such as 4.
     */
    private boolean isMoreable = true;
    /**
     * Always 0 here, because no method in this class changes it.
     */
    private int sort = 0;
    private List<ResBean.ItemsBean> itemsBeanList;

    /**
     * 创建实例
     */
    public static AudioSearchPresenter newInstance(AudioSearchView view) {
        AudioSearchPresenter presenter = new AudioSearchPresenter();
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

    public void getAudioList() {
        Long uid = User.uid();
        // A uid of 0 ends the search with the user_error message, and nothing is sent.
        if (uid == 0) {
            mView.getAudioListFail(mContext.getString(R.string.user_error));
        } else {
            String keyWordS = mView.getKeyWords();
            // Empty or null keywords report keywords_error instead of searching.
            if (TextUtils.isEmpty(keyWordS)) {
                mView.getAudioListFail(mContext.getString(R.string.keywords_error));
            } else {
                mView.showLoadView();
                // The view's topic name goes in the topic-type position and the topic id stays
                // null; the keywords go in the fourth position.
                Request.request(HttpUtil.res().getRes(uid, null, mView.getTopicName(), keyWordS, null, "" + User.orgId(), User.template(), start, limit, sort),
                        "资源获取", new Result<ResultBean<ResBean>>() {
                            @Override
                            public void get(ResultBean<ResBean> bean) {
                                if (bean != null) {
                                    ResBean resBean = bean.getData();
                                    isMoreable = resBean.getItems().size() >= limit;
                                    // Test users keep the purchase flag the server sent; every
                                    // other user's items are marked purchased before they are
                                    // added.
                                    if (User.isTestUser()) {
                                        itemsBeanList.addAll(resBean.getItems());
                                    } else {
                                        for (ResBean.ItemsBean itemsBean : resBean.getItems()) {
                                            itemsBean.setPurchased(1);
                                            itemsBeanList.add(itemsBean);
                                        }
                                    }
                                    // The server's start replaces the local one, and later
                                    // requests use it unless reFreshRes resets it to 0.
                                    start = resBean.getStart();
                                    // The list grows across calls until reFreshRes clears it, so
                                    // each search's results are appended to earlier ones unless
                                    // the list was cleared first.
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
    }

    public void getResById(String resId) {
        Long uid = User.uid();
        if (uid == 0) {
            mView.getAudioListFail(mContext.getString(R.string.user_error));

        } else {
                mView.showLoadView();
                Log.d("111111", "111111111111");

                // The lookup goes through the audio API, not res(), and the item is passed on
                // without the purchase adjustment the searches apply.
                Request.request(HttpUtil.audio().getResById(resId), "根据ID获取资源",
                        new Result<ResultBean<ResBean.ItemsBean>>() {
                            @Override
                            public void get(ResultBean<ResBean.ItemsBean> bean) {

                                ResBean.ItemsBean resBean = bean.getData();
                                // A null item gives the view no result callback.
                                if (resBean != null) {

                                    mView.getResByIdSuccess(resBean);
                                }
                            }

                            @Override
                            public void over(boolean success) {
                                mView.hideLoadView();
                            }
                        });
        }
    }

    public void getSimilarKey() {
        Long uid = User.uid();
        if (uid == 0) {
            mView.getAudioListFail(mContext.getString(R.string.user_error));

        } else {
            String keyWordS = mView.getKeyWords();
            if (TextUtils.isEmpty(keyWordS)) {
                mView.getAudioListFail(mContext.getString(R.string.keywords_error));
            } else {
                mView.showLoadView();
                // This is the same request as getAudioList, except that the topic is null.
                Request.request(HttpUtil.res().getRes(uid, null, null, keyWordS, null, "" + User.orgId(), User.template(), start, limit, sort),
                        "资源匹配获取", new Result<ResultBean<ResBean>>() {
                            @Override
                            public void get(ResultBean<ResBean> bean) {
                                if (bean != null) {
                                    ResBean resBean = bean.getData();
                                    isMoreable = resBean.getItems().size() >= limit;
                                    if (User.isTestUser()) {
                                        itemsBeanList.addAll(resBean.getItems());
                                    } else {
                                        for (ResBean.ItemsBean itemsBean : resBean.getItems()) {
                                            itemsBean.setPurchased(1);
                                            itemsBeanList.add(itemsBean);
                                        }
                                    }
                                    start = resBean.getStart();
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
    }

    public void getHotKey() {

        Long uid = User.uid();
        if (uid == 0) {
            mView.getAudioListFail(mContext.getString(R.string.user_error));

        } else {
            String heardKey = mView.getKeyWords();
            if (TextUtils.isEmpty(heardKey)) {
                // Unlike the other searches, empty keywords return quietly and no error is shown.
                return;
            }

            mView.showLoadView();
            // Sent like getSimilarKey, with the keywords and no topic; only the request label
            // differs.
            Request.request(HttpUtil.res().getRes(uid, null, null, heardKey, null, "" + User.orgId(), User.template(), start, limit, sort),
                    "热门资源获取", new Result<ResultBean<ResBean>>() {
                        @Override
                        public void get(ResultBean<ResBean> bean) {
                            if (bean != null) {
                                ResBean resBean = bean.getData();
                                isMoreable = resBean.getItems().size() >= limit;
                                if (User.isTestUser()) {
                                    itemsBeanList.addAll(resBean.getItems());
                                } else {
                                    for (ResBean.ItemsBean itemsBean : resBean.getItems()) {
                                        itemsBean.setPurchased(1);
                                        itemsBeanList.add(itemsBean);
                                    }
                                }
                                start = resBean.getStart();
                                mView.getAudioListSuccess(itemsBeanList);
                            }
                        }

                        @Override
                        public void over(boolean success) {
                            // The loader is hidden in over whatever the outcome, so get does not
                            // hide it.
                            mView.hideLoadView();
                        }
                    });

        }
    }

    public void reFreshRes() {
        // Restarting at offset 0 with an empty list makes the next getAudioList result a fresh
        // first page.
        start = 0;
        itemsBeanList.clear();
        getAudioList();
    }
}
