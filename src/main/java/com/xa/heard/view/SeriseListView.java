/*
 * Album list screen, from which a presenter reads the topic, classification and album name, and to
 * which it delivers albums and type labels.
 */
package com.xa.heard.view;

import com.xa.heard.model.bean.SeriseTypeBean;
import com.xa.heard.model.network.ChannelItem;

import java.util.List;

public interface SeriseListView extends AppView {

    /**
     *
     * @return 获取话题名称
     */
    String getTopicName();

    /**
     *
     * @return 获取类别
     */
    String getClassify();

    /**
     * @description 获取专辑名称
     **/
    String getChannelName();

    /**
     * @description 获取专辑列表成功
     **/
    void getSeriseListSuccess(List<ChannelItem> data);

    /**
     * Supplies a boxed album id, which can hold null.
     */
    Long getSeriseId();

    /**
     * @description 获取标签列表成功
     **/
    void getSeriseTypeSuccess(List<SeriseTypeBean> data);

    /**
     * Supplies the topic ids packed into one string rather than a list.
     */
    String getTopicIds();
}
