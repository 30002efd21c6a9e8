package com.xa.heard.view;

import com.xa.heard.model.network.ResBean;

import java.util.ArrayList;

/**
 * @description 任务添加资源视图
 */
public interface TaskResView extends AppView {

    /**
     * @方法描述：资源列表
     **/
    void getResDataList(ArrayList<ResBean.ItemsBean> data);

    /**
     * @方法描述：推送任务成功
     **/
    void pushListenTaskSuccess();
}
