/*
 * Lists devices in a RecyclerView and reports taps on a row. Each row shows the device name, MAC,
 * type and an online or offline icon. Its click listener passes that device's name and id to the
 * callback set through setOnClick. The adapter reads the caller's list directly, so edits to it
 * show once the adapter is notified.
 */
package com.xa.heard.device.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.model.bean.databasebean.DevicesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量设备展示界面
 */

public class FlowDeviceAdapter extends RecyclerView.Adapter {

    List<DevicesBean> list = new ArrayList<>();
    /**
     * Stays null until setOnClick is called; taps before then do nothing.
     */
    onClickCallBack callBack;

    public FlowDeviceAdapter(List<DevicesBean> list){
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flow_device,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Holder itemHolder = (Holder) holder;
        try {
            itemHolder.name.setText(list.get(position).getDeviceName());
            // The "*" in each localized template is replaced with the value; a null MAC or type
            // is shown as empty.
            itemHolder.mac.setText(AApplication.getTxtString(R.string.scan_device_mac).replace("*", list.get(position).getMac() == null ? "" : list.get(position).getMac()));
            itemHolder.type.setText(AApplication.getTxtString(R.string.device_type).replace("*", list.get(position).getDevice_type() == null ? "" : list.get(position).getDevice_type()));
            // Online states 0 and 1 select the off and on labels; any other value leaves the icon
            // from the previous bind.
            if (list.get(position).getOnlineState() == 0) {
                itemHolder.state.setImageResource(R.mipmap.label_off);
            }

            if (list.get(position).getOnlineState() == 1) {
                itemHolder.state.setImageResource(R.mipmap.label_on);
            }
        }catch (Exception e){

        }
        // A new listener is set on every bind. It reads callBack when the tap happens, so a
        // callback registered after binding still receives taps.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null){
                    // The id is turned into a string before it is passed on.
                    callBack.ItemOnClick(list.get(position).getDeviceName(),String.valueOf(list.get(position).getId()));
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnClick(onClickCallBack callBack){
        this.callBack = callBack;
    }

    public interface onClickCallBack{
        void ItemOnClick(String deviceName,String deviceId);
    }

    /**
     * Caches the row's views, found by id once per inflated row.
     */
    class Holder extends RecyclerView.ViewHolder{

        TextView name,mac,type;
        ImageView state;
        public Holder(View view) {
            super(view);
            name =view.findViewById(R.id.flow_device_name);
            mac = view.findViewById(R.id.flow_device_mac);
            type = view.findViewById(R.id.flow_device_type);
            state =view .findViewById(R.id.flow_device_state);
        }
    }
}
