/*
 * Sends the network requests for a listen box's paired Bluetooth devices: listing them by group,
 * saving a newly found one, removing one, and looking up a device's name. Each method hands
 * Request.request an HttpUtil.device() call, a log label and a Result whose get receives the
 * parsed response. The list, save and delete results go to the attached ListenBoxView. The name
 * lookup reports through EventBus instead, so it needs no view.
 */
package com.xa.heard.ui.listenbox.presenter;

import android.util.Log;

import com.xa.heard.eventbus.listenbox.UpdateListenBoxBluetoothEvent;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.presenter.APresenter;
import com.xa.heard.ui.listenbox.view.ListenBoxView;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.listenbox.DeviceBoxListResponse;
import com.xa.heard.utils.rxjava.response.listenbox.SearchBluetoothDataResponse;

import org.greenrobot.eventbus.EventBus;

public class ListenBoxPresenter extends APresenter<ListenBoxView> {

    /**
     * Sets no view; the list, save and delete callbacks call mView, so call those through an
     * instance made by the view-taking factory.
     */
    public static ListenBoxPresenter newInstance() {
        return new ListenBoxPresenter();
    }

    public static ListenBoxPresenter newInstance(ListenBoxView mView) {
        ListenBoxPresenter mListenBoxPresenter = new ListenBoxPresenter();
        mListenBoxPresenter.mView = mView;
        return mListenBoxPresenter;
    }

    /**
     * 网络请求获取已配对蓝牙设备列表
     */
    public void recordBluetoothList(String group) {

        // The response's data list goes to the view unchanged, and over sends nothing to the view.
        Request.request(HttpUtil.device().queryListenBoxList(group),
                "请求获取已配对设备",
                new Result<DeviceBoxListResponse>() {
                    @Override
                    public void get(DeviceBoxListResponse value) {
                        Log.d("DeviceGroupPresenter", "recordDeviceGroupStatus记录分组选中状态请求: " + value.getRet());
                        mView.responseBluetoothList(value.getData());
                    }

                    @Override
                    public void over(boolean isTrue) {
                    }
                });
    }

    /**
     * 上传服务器新添加附近听力设备
     */
    public void saveBluetoothDevice(String name, String groupId, String terminalId) {
        Request.request(HttpUtil.device().saveListenBoxBluetoothDevice(name, groupId, terminalId),
                "请求保存附近蓝牙设备",
                new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse value) {
                        Log.d("DeviceGroupPresenter", "recordDeviceGroupStatus记录分组选中状态请求: " + value.getRet());
                        // Only the ret flag reaches the view, for both this save and the delete
                        // below.
                        mView.responseSaveBluetoothType(value.getRet());
                    }

                    @Override
                    public void over(boolean isTrue) {
                    }
                });
    }

    /**
     * 移除服务器中删除附近蓝牙设备
     */
    public void delBluetoothDevice(String deviceBoxId, String bluetoothId) {
        Request.request(HttpUtil.device().delListenBoxBluetoothDevice(deviceBoxId, bluetoothId),
                "请求移除附近蓝牙设备",
                new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse value) {
                        Log.d("DeviceGroupPresenter", "recordDeviceGroupStatus记录分组选中状态请求: " + value.getRet());
                        mView.responseDelBluetoothType(value.getRet());
                    }

                    @Override
                    public void over(boolean isTrue) {
                    }
                });
    }

    /**
     * 根据蓝牙ID查询设备名称
     */
    public void upBluetoothDevice(String device_id, String terminalId) {
        Request.request(HttpUtil.device().upListenBoxBluetoothDevice(device_id, terminalId),
                "根据蓝牙ID获取名称",
                new Result<SearchBluetoothDataResponse>() {
                    @Override
                    public void get(SearchBluetoothDataResponse value) {
                        Log.d("DeviceGroupPresenter", "recordDeviceGroupStatus记录分组选中状态请求: " + value.getRet());
                        // The name is posted only when ret is true and data is present, and "" +
                        // turns a null terminal_name into the text "null". Otherwise a fixed
                        // failure text is posted. Every event carries device_id and terminalId, so
                        // receivers can match it to the right device.
                        if (value.getRet() && value.getData() != null) {
                            EventBus.getDefault().post(new UpdateListenBoxBluetoothEvent(device_id, terminalId, "" + value.getData().getTerminal_name()));
                        } else {
                            EventBus.getDefault().post(new UpdateListenBoxBluetoothEvent(device_id, terminalId, "获取名称失败"));
                        }
                    }

                    @Override
                    public void over(boolean isTrue) {
                        Log.d("DeviceGroupPresenter_A", "over: " + isTrue);
                        // A false outcome posts its own fixed failure text, separate from the text
                        // get posts when the server answers without a name.
                        if (!isTrue) {
                            EventBus.getDefault().post(new UpdateListenBoxBluetoothEvent(device_id, terminalId, "请求失败"));
                        }
                    }
                });
    }
}
