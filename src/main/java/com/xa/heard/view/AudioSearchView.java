/*
 * Screen contract for audio search, from which a presenter reads the keyword and topic name and
 * then reports a result list, a single item or a failure message.
 */
package com.xa.heard.view;

import com.xa.heard.model.network.ResBean;

import java.util.List;

public interface AudioSearchView extends AppView {
    /**
     * @description 获取关键字
     **/
    String getKeyWords();

    /**
     * @description 获取话题
     **/
    String getTopicName();

    /**
     * @description 获取音频列表成功
     **/
    void getAudioListSuccess(List<ResBean.ItemsBean> data);

    /**
     * Receives one resource item looked up by its id, separate from the list results.
     */
    void getResByIdSuccess(ResBean.ItemsBean item);

    /**
     * @description 获取音频失败
     **/
    void getAudioListFail(String msg);
}
