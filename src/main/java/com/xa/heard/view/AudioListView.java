/*
 * Screen callbacks for an audio list request, which get the items on success or a message string
 * on failure.
 */
package com.xa.heard.view;

import com.xa.heard.model.network.ResBean;

import java.util.List;

public interface AudioListView extends AppView {
    /**
     * @description 获取音频列表成功
     **/
    void getAudioListSuccess(List<ResBean.ItemsBean> data);

    /**
     * @description 获取音频列表失败
     **/
    void getAudioListFaile(String msg);

}
