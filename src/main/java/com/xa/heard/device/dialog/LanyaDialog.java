/*
 * Runs classic Bluetooth discovery, lists found devices whose names start with "Heard" or "TJ",
 * and pairs with the one the user taps. A broadcast receiver adds matching devices to the shared
 * list and watches bond state. A successful bond fires the callback and closes the dialog, while a
 * failed bond clears the adapter's connecting mark. The receiver is registered when the view is
 * created and is unregistered, with discovery cancelled, in onDestroy.
 */
package com.xa.heard.device.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hss01248.dialog.ScreenUtil;
import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.device.adapter.LanyaAdapter;
import com.xa.heard.utils.StandToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LanyaDialog extends DialogFragment implements LanyaAdapter.OnClickCallBack{
    View view;
    TextView itemSize;
    RecyclerView recyclerView;
    /**
     * Shared by reference with the adapter and only ever added to, so each notify call shows the
     * new entries.
     */
    List<BluetoothDevice> devices = new ArrayList<>();
    LanyaAdapter adapter ;
    BluetoothAdapter bluetoothAdapter;

    LanyaCallBack callBack;

    public LanyaDialog() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_TITLE, theme = R.style.Theme_WifiDialog;
        setStyle(style, theme);
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_myble, container, false);
        setWindows();//位置设定
        itemSize = (TextView) view.findViewById(R.id.ble_dialog_size);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        //初始化蓝牙适配器
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        adapter = new LanyaAdapter(devices);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnclick(this);
        view.findViewById(R.id.ble_dialog_close).setOnClickListener(new View.OnClickListener() {  //关闭整个窗口
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only logs the names of bonded devices; its result is not used.
        checkBind();

        // Starts discovery after the adapter is wired up, so devices found early have a list to
        // land in.
        serchLanya();
        return view;
    }
    private void setWindows() {
        getDialog().setCanceledOnTouchOutside(true);
        //调整窗口
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        Display display = ScreenUtil.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        window.setLayout(size.x, WindowManager.LayoutParams.WRAP_CONTENT);
        //修复左右边距
        window.getDecorView().setPadding(0, 0, 0, 0);
    }

    /***
     * 搜索设备
     */
    public void serchLanya() {
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered for several actions; onReceive tells them apart by the
        // intent action.
        getActivity().registerReceiver(mReceiver, filter);
        // 注册广播 (发现开始)
        IntentFilter startFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        getActivity().registerReceiver(mReceiver, startFilter);
        // 注册广播 (发现结束)
        IntentFilter endFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        getActivity().registerReceiver(mReceiver, endFilter);
        // 注册广播 (绑定结束回调)
        IntentFilter bondFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        getActivity().registerReceiver(mReceiver, bondFilter);
        // 开始扫描蓝牙设备
        bluetoothAdapter.cancelDiscovery();
        bluetoothAdapter.startDiscovery();
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices without a name cannot be matched by prefix, so they are skipped.
                if (device == null || null == device.getName()) return;
                // The name must be longer than 6 characters and begin with "Heard": "Heard01" (7
                // characters) is listed, while "Heard1" (6) is not. The contains check stops
                // repeated found broadcasts from adding the same device twice.
                if (device.getName().length() > 6 && "Heard".equals(device.getName().substring(0, 5))
                        && !devices.contains(device)) {
                    devices.add(device);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Any name longer than 2 characters that starts with "TJ" qualifies, so "TJ1" is
                // listed but "TJ" alone is not.
                if (device.getName().length() > 2 && "TJ".equals(device.getName().substring(0, 2))
                        && !devices.contains(device)) {
                    devices.add(device);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                //如果绑定成功，就更新ui并且把这个device对象传给需要用到的地方
                if (BluetoothDevice.BOND_BONDED == device.getBondState()) { //绑定成功
                    // Bonded: confirm to the user, let the caller go on, then close the dialog,
                    // which unregisters the receiver in onDestroy.
                    StandToastUtil.showNewMsg(AApplication.getTxtString(R.string.pair_success));
                    callBack.bindSuccess(); //成功后执行其他动作
                    dismiss(); //销毁dialog
                } else if (BluetoothDevice.BOND_NONE == device.getBondState()) {
                    // A bond that ends as none clears the connecting address, so the row goes back
                    // to its unconnected look.
                    adapter.setConnectBleAddress(null);//传值
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onclick(int position) {
        try {
            // 连接设置
            BluetoothDevice.class.getMethod("createBond").invoke(devices.get(position));
            //蓝牙设备连接状态改变的地址（用于adapter中判断当前设备连接或未连接状态）
            adapter.setConnectBleAddress(devices.get(position).getAddress());
            adapter.notifyItemChanged(position);
        } catch (Exception e) {
            // Any reflection or pairing error is only printed; the row mark is not set when the
            // call throws before it.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Discovery is cancelled and the receiver unregistered inside one try, and any exception,
        // for example when the activity is gone, is silently ignored.
        try {
            if (bluetoothAdapter != null) {
                bluetoothAdapter.cancelDiscovery(); // 搜索结束后,反注册广播接收者
            }
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    /***
     * 查看当前配对的设备
     * @return
     */
    public Boolean checkBind() {
        if (bluetoothAdapter != null) {
            // Only logs each bonded device's name; the method returns false whatever the bonded
            // set holds.
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                Log.d("mytest", String.valueOf(device.getName()));
            }
        }
        return false;
    }


    /**
     * Must be set before a bond can complete, since a successful bond calls it directly.
     */
    public void setLanyaCallBack(LanyaCallBack callBack){
        this.callBack = callBack;

    }
    // 蓝牙绑定成功后执行
    public interface LanyaCallBack {
        void bindSuccess();
    }
}
