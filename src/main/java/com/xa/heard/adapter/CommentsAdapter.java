/*
 * Shows Wi-Fi ScanResult entries in a RecyclerView, one item_comments row per entry, each with the
 * network's SSID and a connected or disconnected label. onBindViewHolder picks the label by
 * comparing the SSID with NetUtils.getCurrentWifi.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xa.heard.R;
import com.xa.heard.utils.NetUtils;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.DeviceViewHolder> {

    private Context mContext;
    /**
     * Stored as passed, not copied; it may be null, and getItemCount then reports no rows, so
     * onBindViewHolder never runs.
     */
    private List<ScanResult> mWifiList;

    public CommentsAdapter(Context context,List<ScanResult> wifiList) {
        mContext = context;
        mWifiList = wifiList;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_comments, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        holder.tv_name.setText(mWifiList.get(position).SSID);
        // Uses an exact String.equals match, so any difference from getCurrentWifi's result shows
        // the disconnect label; getCurrentWifi is called again for every bound row.
        if (mWifiList.get(position).SSID.equals(NetUtils.getCurrentWifi(mContext))) {
            holder.tv_stute.setText(R.string.connected);
        } else {
            holder.tv_stute.setText(R.string.disconnect);
        }
    }

    @Override
    public int getItemCount() {
        return mWifiList != null ? mWifiList.size() : 0;
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_stute;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_wifi_SSID);
            tv_stute = (TextView) itemView.findViewById(R.id.tv_wifi_state);
        }
    }
}
