/*
 * Album detail screen, from which a presenter reads the topic name, classification and channel id,
 * and to which it delivers the album detail, the audio list or a failure message, and the type
 * labels.
 */
package com.xa.heard.view;

import com.xa.heard.model.bean.SeriseBean;
import com.xa.heard.model.bean.SeriseTypeBean;
import com.xa.heard.model.network.ResBean;

import java.util.ArrayList;
import java.util.List;

public interface SeriseDetialView extends AppView {

    /**
     * @description 获取话题名称
     **/
    String getTopicName();

    /**
     * @description 获取分类
     **/
    String getClassify();

    /**
     * @description 获取音频列表成功
     **/
    void getAudioListSuccess(List<ResBean.ItemsBean> data);

    /**
     * @description 获取音频列表失败
     **/
    void getAudioListFail(String msg);

    /**
     * @description 获取专辑详情成功
     **/
    void getSeriesSuccess(SeriseBean seriesDetial);

    /**
     * @description 获取专辑详情ID
     **/
    Long getChannelId();

    /**
     * @方法描述：获取标签列表成功
     **/
    void getSeriseTypeSuccess(ArrayList<SeriseTypeBean> data);
}
