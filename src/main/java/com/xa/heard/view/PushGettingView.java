/*
 * Screen for fetching push tasks, which supplies a duration as an int and receives the task data
 * or a failure message.
 */
package com.xa.heard.view;

import com.xa.heard.model.bean.AiPushListBean;

public interface PushGettingView extends AppView {

    /**
     * @description 获取推送时长
     **/
    int getPushDuration();

    /**
     * @description 获取推送任务成功
     **/
    void getPushListSuccess(AiPushListBean data);

    /**
     * @description 获取推送任务失败
     **/
    void getPushListFail(String msg);
}
