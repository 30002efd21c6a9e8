/*
 * Player screen contract that exposes the song now playing and receives a resource's details once
 * they are fetched.
 */
package com.xa.heard.view;

import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.player.model.Song;

public interface PlayView extends AppView {
    /**
     * @description 获取当前播放器的播放实体
     **/
    Song getCurrentSong();

    /**
     * @description 获取资源详情成功
     **/
    void getResDetailSuccess(ResBean.ItemsBean item);
}
