/*
 * Lists found Bluetooth devices with a connect button per row and tracks one connection attempt by
 * address. When setConnectBleAddress is given an address, the matching row swaps its connect
 * button for a progress bar. While that address is set, taps on any connect button stop reaching
 * the callback.
 */
package com.xa.heard.device.adapter;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.R;

import java.util.List;

public class LanyaAdapter extends RecyclerView.Adapter {

    OnClickCallBack callBack;

    private List<BluetoothDevice> listDevice;
    /**
     * Null means no connection is in progress; otherwise it is compared with each device's address
     * during binding.
     */
    private String connectBleAddress;

    public LanyaAdapter(List<BluetoothDevice> listDevice) {
        this.listDevice = listDevice;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_newble ,parent,false);
        return new LanyaHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LanyaHolder itemholder = (LanyaHolder)holder;
        itemholder.DeviceIcon.setImageResource(R.mipmap.img_tingxueji_non);
        itemholder.DeviceName.setText(listDevice.get(position).getName());
        itemholder.DeviceMac.setText(listDevice.get(position).getAddress());
        // The progress bar and connect button are always opposite. For example, when
        // connectBleAddress equals this row's address the bar is visible and the button gone, and
        // every other row shows the button.
        itemholder.progressBar.setVisibility(connectBleAddress!=null && connectBleAddress.equals(listDevice.get(position).getAddress())?View.VISIBLE: View.GONE);
        itemholder.DeviceConnect.setVisibility(connectBleAddress!=null&&connectBleAddress.equals(listDevice.get(position).getAddress())?
                View.GONE:View.VISIBLE);
        itemholder.DeviceConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack!=null){
                    // A tap is passed on, with the row's position, only while no address is set.
                    if (connectBleAddress==null){
                        callBack.onclick(position);

                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listDevice.size();
    }

    public void setOnclick(OnClickCallBack callBack){
        this.callBack = callBack;
    }

    /**
     * Does not refresh rows itself; the change shows only once rows are rebound, such as after
     * notifyDataSetChanged.
     */
    public void setConnectBleAddress(String connectBleAddress){
        this.connectBleAddress = connectBleAddress;
    }

    public interface OnClickCallBack{
        void onclick(int position);
    }

    class LanyaHolder extends RecyclerView.ViewHolder{

        ImageView DeviceIcon;
        TextView DeviceName,DeviceMac,DeviceConnect;
        ProgressBar progressBar;

        public LanyaHolder(View view) {
            super(view);
            DeviceIcon = view.findViewById(R.id.ble_img);
            DeviceName = view.findViewById(R.id.ble_name);
            DeviceMac = view.findViewById(R.id.ble_mac);
            DeviceConnect = view.findViewById(R.id.ble_connect);
            progressBar = view.findViewById(R.id.ble_dialog_progress);
        }


    }
}
