package com.xa.heard.eventbus;

//做个通知
public class UpdateDeviceGroupManage {

    //当用户删除分组权限后，通知刷新数据
}
