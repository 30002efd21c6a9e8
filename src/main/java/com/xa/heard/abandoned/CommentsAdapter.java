/*
 * Shows Wi-Fi scan results in a RecyclerView, one row per network with its SSID and a state label.
 * onBindViewHolder compares each SSID with NetUtils.getCurrentWifi to pick the connected or
 * disconnected text, and getItemCount treats a null list as empty.
 */
package com.xa.heard.abandoned;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.R;
import com.xa.heard.utils.NetUtils;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.DeviceViewHolder> {

    private Context mContext;
    private List<ScanResult> mWifiList;

    /**
     * The list is kept by reference, and its ScanResult entries are read fresh on every bind.
     */
    public CommentsAdapter(Context context, List<ScanResult> remoteIpList) {
        this.mContext = context;
        this.mWifiList = remoteIpList;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comments,parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        holder.tv_name.setText(mWifiList.get(position).SSID);
        // The current network is looked up again on every bind, so a row's label reflects the
        // network at the time it was last bound. Each SSID must be non-null for equals to run.
        if (mWifiList.get(position).SSID.equals(NetUtils.getCurrentWifi(mContext))){
            holder.tv_stute.setText(R.string.connected);
        }else {
            holder.tv_stute.setText(R.string.disconnect);
        }
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor yields zero rows instead of throwing.
        if (mWifiList != null) {
            return mWifiList.size();
        }
        return 0;
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_stute;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_wifi_SSID);
            tv_stute = itemView.findViewById(R.id.tv_wifi_state);
        }
    }
}
