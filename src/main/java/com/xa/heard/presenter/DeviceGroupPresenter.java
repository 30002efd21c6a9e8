/*
 * Reports to the server which device group was selected for pushing resources, and only logs the
 * result. Unlike the other presenters, it is a plain class with no view or Context, created
 * through newInstance.
 */
package com.xa.heard.presenter;

import android.util.Log;

import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;

public class DeviceGroupPresenter {

    /**
     * 创建实例
     */
    public static DeviceGroupPresenter newInstance() {
        DeviceGroupPresenter presenter = new DeviceGroupPresenter();
        return presenter;
    }

    //访问服务器提交分组状态
    public void recordDeviceGroupStatus(String groupIdSelected, final String modelIdStr) {
        // The callback logs getRet and ignores the outcome, so callers get no result back.
        Request.request(HttpUtil.udg().recordDeviceGroupStatus(groupIdSelected, modelIdStr), "记录推送资源选择的分组",
                new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse bean) {
                        Log.d("DeviceGroupPresenter", "recordDeviceGroupStatus记录分组选中状态请求: " + bean.getRet());
                    }

                    @Override
                    public void over(boolean success) {
                    }
                });
    }

    public String getDeviceGroupStatus() {
        String[] device_list = new String[]{null};
        return device_list[0];
    }

}
