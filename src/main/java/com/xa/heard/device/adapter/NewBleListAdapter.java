/*
 * Lists scanned Bluetooth devices and picks each row's icon from the first five characters of the
 * device name. Rows are labelled by position rather than by name. The connect button reports the
 * tapped position to the callback set through setOnclick.
 */
package com.xa.heard.device.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.R;
import com.xa.heard.device.util.DeviceConstant;

import java.util.List;

public class NewBleListAdapter extends RecyclerView.Adapter {

    private OnClickCallBack callBack;
    private List<BluetoothDevice> listDevice;
    private Activity activity;

    public NewBleListAdapter(List<BluetoothDevice> listDevice,Activity activity){
        this.listDevice = listDevice;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_newble,parent,false);
        return new BleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BleHolder itemHolder = (BleHolder) holder;
        // Expects every device name to be non-null and at least five characters long, since
        // substring(0,5) needs both.
        String deviceName = listDevice.get(position).getName().substring(0,5);
        String deviceMac = listDevice.get(position).getAddress();
        // Names starting with wifi_ get an icon chosen by DeviceConstant.DEVICE_NAME:
        // img_xiaoq_list when it equals qq, otherwise img_rda_non.
        if (deviceName.equals("wifi_")){
            if (DeviceConstant.DEVICE_NAME.equals("qq")){
                itemHolder.DeviceIcon.setImageResource(R.drawable.img_xiaoq_list);
            }else{
                itemHolder.DeviceIcon.setImageResource(R.mipmap.img_rda_non);
            }
            // Labels are 1-based: the device at position 0 is shown as MIN BL1, and the one at
            // position 2 as MIN BL3.
            itemHolder.DeviceName.setText("MIN BL" + (position + 1));
            itemHolder.DeviceMac.setText(deviceMac);
        }

        // A prefix other than wifi_ or HLBLE matches neither branch and leaves the row's views as
        // a previous bind set them.
        if (deviceName.equals("HLBLE")){
            itemHolder.DeviceIcon.setImageResource(R.mipmap.img_tingxueji_non);
            itemHolder.DeviceName.setText("MIN BL" + (position + 1));
            itemHolder.DeviceMac.setText(deviceMac);
        }

        // Unlike the text above, the click is not tied to the name prefix; it is passed on
        // whenever a callback is set.
        itemHolder.DeviceConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null){
                    callBack.onclick(position);
                }
            }
        });

    }

    public void setOnclick(OnClickCallBack callBack){
        this.callBack =callBack;
    }

    @Override
    public int getItemCount() {
        return listDevice.size();
    }

    public interface OnClickCallBack{
        void onclick(int position);
    }

    class BleHolder extends RecyclerView.ViewHolder{

        ImageView DeviceIcon;
        TextView DeviceName,DeviceMac,DeviceConnect;

        public BleHolder(View view) {
            super(view);
            DeviceIcon = view.findViewById(R.id.ble_img);
            DeviceName = view.findViewById(R.id.ble_name);
            DeviceMac = view.findViewById(R.id.ble_mac);
            DeviceConnect = view.findViewById(R.id.ble_connect);
        }

    }
}
