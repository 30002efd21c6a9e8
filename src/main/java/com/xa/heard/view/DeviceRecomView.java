/*
 * Screen for listing candidate devices, which supplies a device id and name and receives the
 * candidate items or a failure message.
 */
package com.xa.heard.view;

import com.xa.heard.model.bean.DeviceResentBean;

import java.util.List;

public interface DeviceRecomView extends AppView {

    /**
     * @description 获取备选设备列表成功
     **/
    void deviceRecomSuccess(List<DeviceResentBean.ItemsBean> data);

    /**
     * @description 获取备选设备列表失败
     **/
    void deviceRecomFail(String msg);

    /**
     * @description 获取设备ID
     **/
    Long getDevcieId();

    /**
     * @description 获取设备名称
     **/
    String getDeviceName();
}
