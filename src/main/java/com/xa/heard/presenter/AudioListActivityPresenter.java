/*
 * Fetches topic lists for the audio list screen: one call refreshes the user's tags for an applet
 * type, and the other loads a topic filter. Both show the loader before the request and hide it in
 * over. Both pass a non-null list to the view; a null list is dropped without any view callback.
 */
package com.xa.heard.presenter;

import com.xa.heard.model.bean.ResTopicBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.AudioListActivityView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AudioListActivityPresenter extends APresenter<AudioListActivityView> {

    /**
     * 创建实例
     */
    public static AudioListActivityPresenter newInstance(AudioListActivityView view) {
        AudioListActivityPresenter presenter = new AudioListActivityPresenter();
        presenter.mView = view;
        return presenter;
    }

    public void upDateUserTags(String appletType){
        mView.showLoadView();
        // The first argument is passed as null, so only appletType reaches updateUserTags.
        Request.request(HttpUtil.audio().updateUserTags(null,appletType), "更新用户标签",
                new Result<ResultBean<List<ResTopicBean>>>() {
                    @Override
                    public void get(ResultBean<List<ResTopicBean>> bean) {
                        List<ResTopicBean> list = bean.getData();
                        if (list != null) {
                            // The user's topics now, kept as sign-in keeps them (LoginProxy.dealTags): the setting tab builds its chips from them.
                            Set<String> tags = new HashSet<>();
                            // Topic names go into a HashSet, so duplicate names collapse to one
                            // and the order is not kept.
                            for (ResTopicBean topic : list) tags.add(topic.getTopic_name());
                            // The tags are handed to User before the view callback runs.
                            User.editUserTags(tags);
                            mView.upDateUserTagsListSuccess(list);
                        }
                    }

                    @Override
                    public void over(boolean success) {
                        // over hides the loader whether or not the request succeeded.
                        mView.hideLoadView();
                    }
                });
    }

    public void getTopicsFilter(String tSourceType,String ID){
        mView.showLoadView();
        // The first filter argument is fixed to "R"; tSourceType and ID are passed through as
        // given.
        Request.request(HttpUtil.audio().getResTopicFilter("R", tSourceType,ID), "获取用户过滤",
                new Result<ResultBean<List<ResTopicBean>>>() {
                    @Override
                    public void get(ResultBean<List<ResTopicBean>> bean) {
                        List<ResTopicBean> list = bean.getData();
                        if (list != null) {

                            mView.getTopicListSuccess(list);
                        }
                    }

                    @Override
                    public void over(boolean success) {
                        mView.hideLoadView();
                    }
                });
    }

}
