/*
 * Callbacks that hand the view the found Bluetooth device list and the success flags of save and
 * delete requests.
 */
package com.xa.heard.ui.listenbox.view;

import com.xa.heard.utils.rxjava.response.listenbox.DeviceBoxListResponse;
import com.xa.heard.view.AppView;

import java.util.List;

public interface ListenBoxView extends AppView {
    void responseBluetoothList(List<DeviceBoxListResponse.SearchBluetoothDeviceBean> bean);
    void responseSaveBluetoothType(boolean isSuccess);
    void responseDelBluetoothType(boolean isSuccess);
}
