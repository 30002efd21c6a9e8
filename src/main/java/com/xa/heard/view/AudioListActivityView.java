/*
 * Screen callbacks that receive topic lists, both on first load and after the user's tags are
 * updated, with the loading display taken from AppView.
 */
package com.xa.heard.view;

import com.xa.heard.model.bean.ResTopicBean;

import java.util.List;

public interface AudioListActivityView extends AppView {
    /**
     * @description 获取话题列表成功
     **/
    void getTopicListSuccess(List<ResTopicBean> data);

    /**
     * @description 更新标签列表成功
     **/
    void upDateUserTagsListSuccess(List<ResTopicBean> data);
}
