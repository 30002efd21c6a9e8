/*
 * Screen callbacks for a message list and for reviewing one application, where each request has
 * its own success and failure callback carrying items or a message string.
 */
package com.xa.heard.view;

import com.xa.heard.model.bean.ApplyBean;

import java.util.List;

public interface MsgListView extends AppView {
    /**
     * @description 获取消息列表成功
     **/
    void getMessageListSuccess(List<ApplyBean.ItemsBean> data);

    /**
     * @description 获取消息列表失败
     **/
    void getMessageListFail(String msg);

    /**
     * @description 审核一条申请成功
     **/
    void reviewSuccess(String msg);

    /**
     * @description 审核一条申请失败
     **/
    void reviewFail(String msg);
}
