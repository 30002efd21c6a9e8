/*
 * Shows a bottom sheet listing nearby Bluetooth devices and opens a device page for the one the
 * user taps. NewBleUtil scans and pushes results into device(), which refills the list that the
 * adapter shows. A tap goes to onclick(). For the first group of device names it opens
 * DeviceInfoActivity with the tapped address. For the second-generation type it connects over
 * GATT, sends a status query, and waits for info() to deliver the reply that carries the address.
 * The dialog stops scanning when it is dismissed or destroyed.
 */
package com.xa.heard.device.dialog;

import android.app.DialogFragment;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.zennetra.utillib.log.LoggerW;
import com.hss01248.dialog.ScreenUtil;
import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.ble.BleUtil;
import com.xa.heard.device.adapter.NewBleListAdapter;
import com.xa.heard.device.setting.DeviceInfoActivity;
import com.xa.heard.device.util.DeviceConstant;
import com.xa.heard.device.util.NewBleUtil;
import com.xa.heard.listner.BleInfoListener;
import com.xa.heard.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the scan callback, the row-tap callback and the BLE info listener all at once, so the
 * scanner, the adapter and BleUtil all report back into this one dialog.
 */
public class BleListDialog extends DialogFragment implements NewBleUtil.DeviceCallBack,NewBleListAdapter.OnClickCallBack, BleInfoListener {

    View view;
    TextView itemSize;
    RecyclerView recyclerView;
    /**
     * This same list instance is handed to the adapter, so it is changed in place and never
     * replaced; assigning a new list would leave the adapter showing the old one.
     */
    List<BluetoothDevice> listDevice = new ArrayList<>();
    NewBleListAdapter adapter;
    NewBleUtil util;
    private String TAG = "BleListDialog";

    public BleListDialog() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_TITLE, theme = R.style.Theme_WifiDialog;
        setStyle(style, theme);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_myble, container, false);
        // The dialog already exists by the time onCreateView runs, so the window can be sized here
        // before the content is attached.
        setWindows();//位置设定
        itemSize = (TextView) view.findViewById(R.id.ble_dialog_size);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        /** 初始化BleUtil */
            util = new NewBleUtil();
            // Starts the scan with this dialog as the receiver of results; device() can be called
            // back any time after this.
            util.getDeviceList(getActivity(),this);
            adapter = new NewBleListAdapter(listDevice,getActivity());
            adapter.setOnclick(this);
            setDeviceList();
        view.findViewById(R.id.wifi_close).setOnClickListener(new View.OnClickListener() {//关闭弹窗
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public void setDeviceList() {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        }
    }

    private void setWindows() {
        // Tapping outside the sheet dismisses it, which in turn leads to onDestroy stopping the
        // scan.
        getDialog().setCanceledOnTouchOutside(true);
        //调整窗口
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        Display display = ScreenUtil.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width is the full display width in pixels and height wraps the content; together with
        // the zero decor padding below, the sheet spans edge to edge at the bottom.
        window.setLayout(size.x, WindowManager.LayoutParams.WRAP_CONTENT);
        //修复左右边距
        window.getDecorView().setPadding(0, 0, 0, 0);
    }

    @Override
    public void device(List<BluetoothDevice> list) {
        if(itemSize != null){
            if(list.size() != 0){
                if(recyclerView != null){
                    listDevice.clear();
                    // The "*" in the string resource becomes the count in brackets; with 3 devices
                    // the placeholder turns into "(3)".
                    itemSize.setText(AApplication.getTxtString(R.string.find_device_at).replace("*","("+list.size()+")"));
                    listDevice.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scanner so it stops calling device() on a dialog that no longer exists.
        util.stopScanBle();
    }

    @Override
    public void onclick(int position) {
        if(DeviceConstant.TYPE_NAME.equals("manager")){
            if(DeviceConstant.DEVICE_NAME.equals("a8r") || DeviceConstant.DEVICE_NAME.equals("qq") || DeviceConstant.DEVICE_NAME.equals("listenBox")){
                Intent intent = new Intent(getActivity(), DeviceInfoActivity.class);
                String replace = listDevice.get(position).getAddress().trim();
                // Colons are stripped from the address, so six two-digit groups separated by
                // colons become a twelve-character string under the "Mac" extra.
                intent.putExtra("Mac", replace.replaceAll(":", ""));
                getActivity().startActivity(intent);
                dismiss();
                util.stopScanBle();
            }
            if(DeviceConstant.DEVICE_NAME.equals("twoHear")){ //是2代机
                final BleDevice device = new BleDevice(listDevice.get(position));
                // The connection is asynchronous; the info page for this branch is opened later
                // from info(), not here.
                BleManager.getInstance().connect(device, new BleGattCallback() {
                    @Override
                    public void onStartConnect() {
                        LoggerW.e(TAG,"开始连接");
                    }

                    @Override
                    public void onConnectFail(BleDevice bleDevice, BleException exception) {
                        LoggerW.e(TAG, SystemUtil.Companion.getDeviceAppointInfo(AApplication.getContext(),exception.getDescription()));
                    }

                    @Override
                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        LoggerW.e(TAG,"连接成功");
                        // This dialog must be registered as the listener before the query is
                        // written, or the reply would have no receiver.
                        BleUtil.INSTANCE.setInfoResultListener(BleListDialog.this);
                        BleUtil.INSTANCE.setBleDevice(device);

                        // The status query is written only after notifications are enabled, so the
                        // device's answer can come back through the notify channel into info().
                        BleUtil.INSTANCE.bleNotify(isNotifyEnabled -> {
                            BleUtil.INSTANCE.write("$,CALL,GET_STATUS,0\n");
                        }, succeed -> {
                        });

                    }
                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                    }
                });
            }

        }

    }

    @Override
    public void info(String result) {
        if(result.isEmpty() || getActivity() == null){
            return;
        }
        String[] split = result.split(",");
        Intent intent = new Intent(getActivity(), DeviceInfoActivity.class);
        // Field 7 of the reply, zero-based and so the eighth comma-separated value, is passed on
        // as the "Mac" extra.
        intent.putExtra("Mac", split[7]);
        getActivity().startActivity(intent);

        try{
            // After the hand-off, every BLE connection is closed and the manager is torn down; any
            // failure here is only logged, so the activity launch is not undone.
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
        }catch (Exception exception){
            Log.d("error",exception.toString());
        }

    }

}
