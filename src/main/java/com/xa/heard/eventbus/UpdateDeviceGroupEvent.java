/*
 * Holds one update flag, set by the constructor or the setter; getUpdate returns it boxed as a
 * Boolean.
 */
package com.xa.heard.eventbus;

/**
*
* 用于通知我的设备组是否需要更新
* **/
public class UpdateDeviceGroupEvent {


    private boolean isUpdate;

    public UpdateDeviceGroupEvent(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public Boolean getUpdate() {
        return isUpdate;
    }
}
