package com.xa.heard.view;

import android.content.Context;

import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.network.ResBean;

import java.util.List;

/**
 * Screen contract for building a play task pushed to devices; the getters supply the task fields.
 */
public interface PushDeviceView extends AppView {

    /**
     * @description 获取上下文
     **/
    Context getContext();

    /**
     * @description 获取选中的智能设备列表
     **/
    List<DevicesBean> getSelectDevice();

    /**
     * @description 获取设备ID
     **/
    String getDevicesIds();

    /**
     * @description 获取任务名称
     **/
    String getTaskName();

    /**
     * @description 获取选中的设备分组
     **/
    String getDeviceGroups();

    /**
     * @description 获取播放类型
     **/
    int getPlayType();

    /**
     * @description 获取播放顺序
     **/
    int getOrder();

    /**
     * @description 获取播放的资源ID
     **/
    String getResId();

    /**
     * @description 获取任务资源列表
     **/
    List<ResBean.ItemsBean> getTaskList();

    /**
     * @description 所选单个资源详情
     **/
    void getResSuccess(ResBean.ItemsBean item);

    /**
     * @description 获取播放日期
     **/
    String getPlayDate();

    /**
     * @description 获取播放周
     **/
    String getPlayWeek();

    /**
     * @description 获取播放时间
     **/
    String getPlayTime();

    /**
     * @description 获取循环模式
     **/
    int getLoopMode();

    /**
     * @description 获取音量
     **/
    int getVolume();

    /**
     * @description 推送任务失败
     **/
    void pushDeviceFail(String msg);

    /**
     * Receives the id of the task that was pushed.
     */
    void pushTaskId(String taskId);
}
