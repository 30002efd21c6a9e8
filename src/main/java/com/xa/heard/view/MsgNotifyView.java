/*
 * Screen callbacks for system notification items and for the result of marking a message as read.
 */
package com.xa.heard.view;

import com.xa.heard.model.bean.SysMsgBean;

import java.util.List;

public interface MsgNotifyView extends AppView {
    /**
     * @description 获取消息列表成功
     **/
    void getMessageNotifySuccess(List<SysMsgBean.ItemsBean> data);

    /**
     * @description 设置消息已读
     **/
    void setMsgReadSuccess(String msg);
}
